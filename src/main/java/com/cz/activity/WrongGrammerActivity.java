/*
 * Lists the stored wrong questions. Each onResume calls loadData, which detaches and empties the
 * list and, unless a load is running, starts WrongGrammerLoadTask on a new thread. That task fills
 * items and posts WrongGrammerResultTask, which attaches the adapter or shows the no-data layout.
 * The items list, the loading flag and the views are shared with these tasks and with the
 * clear-all path started from the delete button.
 */
package com.cz.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cz.base.BaseActivity;
import com.cz.base.BaseGroupActivity;
import com.cz.data.Question;
import com.cz.egh.R;

import java.util.ArrayList;

public class WrongGrammerActivity extends BaseActivity implements AbsListView.OnScrollListener {
    /**
     * Backing list read directly by the adapter; the load task fills it off the UI thread.
     */
    ArrayList items;
    String totalCountFormat;
    ListView listView;
    WrongGrammerAdapter adapter;
    TextView totalText;
    View listParent;
    /**
     * Set here and in the load task, and cleared by the result task; while it is true, loadData
     * starts no new thread.
     */
    boolean loading;
    View noDataLayout;
    private String answerFormat;
    private String categoryFormat;
    private View totalCountTitle;
    private ImageView removeButton;

    @Override
    public final void loadData() {
        listView.setAdapter(null);
        if (items != null) {
            items.clear();
        }
        // If a load is already running, the list is still detached and emptied, but no second
        // thread starts.
        if (!loading) {
            loading = true;
            loadingDialog.show();
            new Thread(new WrongGrammerLoadTask(this)).start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the question-library layout, so the total title, delete button and no-data layout
        // are switched on or off below.
        setContentView(R.layout.activity_lib_layout);
        initViews();
        // When a parent is present it must be a BaseGroupActivity, or this cast throws.
        groupActivity = (BaseGroupActivity) getParent();
        totalCountTitle = findViewById(R.id.total_count_title);
        totalCountTitle.setVisibility(View.VISIBLE);
        totalText = (TextView) findViewById(R.id.total);
        totalCountFormat = getString(R.string.total_count);
        listParent = findViewById(R.id.list_parent);
        noDataLayout = findViewById(R.id.no_data_layout);
        noDataLayout.setVisibility(View.GONE);

        answerFormat = getString(R.string.anwser_str);
        categoryFormat = getString(R.string.grammer_str);

        items = new ArrayList();
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnScrollListener(this);
        // Created here but not attached; the result task attaches it once rows exist.
        adapter = new WrongGrammerAdapter(this);

        removeButton = (ImageView) findViewById(R.id.lib_remove);
        removeButton.setVisibility(View.VISIBLE);
        removeButton.setBackgroundResource(android.R.drawable.ic_menu_delete);
        removeButton.setOnClickListener(new ClearWrongClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume shows the database's current wrong questions whenever the
        // screen returns.
        loadData();
    }

    final class WrongGrammerAdapter extends BaseAdapter {
        private Context context;

        public WrongGrammerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public final int getCount() {
            // Reads the shared items list each time it is called.
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            // Rows are bound straight from items, so getItem and getItemId return fixed values.
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_lib_list_layout, null);
                vh = new ViewHolder();
                vh.title = (TextView) convertView.findViewById(R.id.lib_title);
                vh.choices = (TextView) convertView.findViewById(R.id.lib_choices);
                vh.answer = (TextView) convertView.findViewById(R.id.lib_answer);
                vh.type = (TextView) convertView.findViewById(R.id.lib_type);
                vh.lookup = (ImageView) convertView.findViewById(R.id.lookup);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            Question item = (Question) items.get(position);
            vh.title.setText(item.title);
            // The lookup icon is always hidden on this screen.
            vh.lookup.setVisibility(View.GONE);

            // The four choices are joined by blank lines, e.g. "A\n\nB\n\nC\n\nD".
            vh.choices.setText(new StringBuilder(String.valueOf(item.choiceA)).append("\n\n").append(item.choiceB)
                    .append("\n\n").append(item.choiceC).append("\n\n").append(item.choiceD)
                    .toString());
            // Each branch sets the type view's visibility and the answer's gravity, because a
            // reused row keeps the state of its last item. With analysis, the answer, type and
            // analysis form one left-aligned block and the type view is hidden; without it, the
            // answer is centred and the type is shown on its own.
            if (item.analysis != null) {
                vh.type.setVisibility(View.GONE);
                vh.answer.setText(new StringBuilder("答案:\t").append(item.answer).append("\n\n")
                        .append("分类:\t").append(item.type).append(".").append("\n\n").append("解析:\t")
                        .append(item.analysis).toString());
                vh.answer.setGravity(Gravity.LEFT);
            } else {
                vh.type.setVisibility(View.VISIBLE);
                vh.answer.setText(String.format(answerFormat, item.answer));
                vh.answer.setGravity(Gravity.CENTER);
                vh.type.setText(String.format(categoryFormat, item.type));
            }
            // Sizes are taken from titleTextSize and contentTextSize on every bind.
            vh.title.setTextSize(titleTextSize);
            vh.choices.setTextSize(contentTextSize);
            return convertView;
        }

        private final class ViewHolder {
            TextView title;
            TextView answer;
            TextView choices;
            ImageView lookup;
            TextView type;
        }
    }

    /**
     * Both scroll callbacks are empty; the activity registers itself as the scroll listener in
     * onCreate but does nothing on scroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }
}
