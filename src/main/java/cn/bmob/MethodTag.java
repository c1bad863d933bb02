package cn.bmob;

/** A pending operation on a field, sent with the next save (see Bmob.encodeOperation). */
abstract class MethodTag {
}
