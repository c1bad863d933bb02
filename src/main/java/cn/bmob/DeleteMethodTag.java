package cn.bmob;

/** Removes the field from the row on the next save. */
final class DeleteMethodTag extends MethodTag {
}
