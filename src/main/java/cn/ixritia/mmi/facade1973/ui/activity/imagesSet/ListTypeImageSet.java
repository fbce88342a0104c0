/*
 * Shows an image-set page as a vertical list whose row layout and image size depend on
 * pageModel.templet_id, and loads further pages as the user scrolls to the end. onCreate reads the
 * pageModel and optional childMenu extras, sets the title and starts the first ImageSetTask, with
 * a full-screen spinner in place of the list. imagesSetTaskReturn merges each result into mData,
 * removes the spinner once and creates or refreshes the adapter. The isLoading flag keeps initData
 * and nextPage from starting a task while one is outstanding. Tapping a row opens Detail with that
 * row's ImageSetModel.
 */
package cn.ixritia.mmi.facade1973.ui.activity.imagesSet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.app.CacheManager;
import cn.ixritia.mmi.facade1973.model.ChildMenu;
import cn.ixritia.mmi.facade1973.model.ImageSetModel;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.task.ImageSetTask;
import cn.ixritia.mmi.facade1973.ui.base.BaseActivity;
import cn.ixritia.mmi.framework.util.BitmapUtil;
import cn.ixritia.mmi.framework.util.NetWorkUtil;
import cn.ixritia.mmi.framework.view.RedLoadingView;
import cn.ixritia.mmi.framework.view.RoundImageView;

import java.util.List;

public class ListTypeImageSet extends BaseActivity implements View.OnClickListener {

    private ImageButton showLeft;
    private ImageButton showRight;
    private TextView title;
    private ListView listview;
    /**
     * Every item loaded so far. It is null until a non-null result arrives, and the adapter reads
     * it in place.
     */
    private List<ImageSetModel> mData;
    /**
     * Holds only the first-load task; nextPage uses a local variable instead.
     */
    private ImageSetTask task;
    private MyListViewAdapter adapter;

    private RedLoadingView loadingView;
    private RelativeLayout viewStub;

    private MainMenu pageModel;
    /**
     * Set before each task starts and cleared in imagesSetTaskReturn. While it is true, no new
     * task is started.
     */
    private boolean isLoading = false;
    /**
     * Index of the bottom visible row, written by mScrollListener's onScroll.
     */
    private int lastVisibleItem;
    private ChildMenu childMenu;

    AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // This fires when the list comes to rest with the final adapter item visible.
            // lastVisibleItem is kept current by onScroll below.
            if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (lastVisibleItem + 1 == adapter.getCount())) {
                nextPage();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // For example, with first visible row 4 and 3 rows showing, this is 6. With 7 items, 6
            // + 1 == 7, so the next idle state calls nextPage.
            lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        }
    };

    /**
     * Hides the list and centers a large spinner in viewStub for the first load. removeLoadingView
     * undoes both steps.
     */
    private void addLoading() {
        viewStub.setVisibility(View.VISIBLE);
        viewStub.removeAllViews();
        listview.setVisibility(View.GONE);
        loadingView = new RedLoadingView(ListTypeImageSet.this,
                getResources().getColor(R.color.progress_bar_color));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        viewStub.addView(loadingView, params);
    }

    /**
     * Starts the first load with the page id and the child menu id, or -1 when no child menu was
     * passed. No sequence argument is sent. Without a network it only shows a toast and leaves
     * isLoading false.
     */
    private void initData() {
        if (!isLoading) {
            if (NetWorkUtil.isNetworkAvailable(ListTypeImageSet.this)) {
                isLoading = true;
                addLoading();
                task = new ImageSetTask(ListTypeImageSet.this, false);
                if (childMenu != null) {
                    task.execute(String.valueOf(pageModel.s_id),
                            String.valueOf(childMenu.s_id));
                } else {
                    task.execute(String.valueOf(pageModel.s_id),
                            String.valueOf(-1));
                }
            } else {
                showToast("没有可用的网络");
            }
        }
    }

    /**
     * The first call creates the adapter and attaches the scroll and row-tap listeners. Later
     * calls only notify the adapter, because it reads mData in place.
     */
    private void initListView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new MyListViewAdapter();
            listview.setAdapter(adapter);
            listview.setOnScrollListener(mScrollListener);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    ImageSetModel model = adapter
                            .getItem(position);
                    Intent intent = new Intent(ListTypeImageSet.this,
                            Detail.class);
                    intent.putExtra("model", model);
                    startActivity(intent);
                }
            });
        }
    }

    private void initTitle() {
        showLeft = (ImageButton) findViewById(R.id.show_left);
        showRight = (ImageButton) findViewById(R.id.show_right);
        showLeft.setOnClickListener(this);
        showRight.setOnClickListener(this);
        title = (TextView) findViewById(R.id.text_title);
        if (childMenu != null) {
            title.setText(childMenu.name);
        } else {
            title.setText(pageModel.name);
        }
    }

    /**
     * Requests more only when idle and when the item count is a multiple of 6. For example, 18
     * items sends item 17's sequence as the third argument, while 20 items requests nothing. No
     * spinner is shown for these requests.
     */
    private void nextPage() {
        if (!isLoading && (adapter.getCount() % 6 == 0)) {
            if (NetWorkUtil.isNetworkAvailable(ListTypeImageSet.this)) {
                isLoading = true;
                ImageSetTask task = new ImageSetTask(ListTypeImageSet.this, true);
                if (childMenu != null) {
                    task.execute(String.valueOf(pageModel.s_id),
                            String.valueOf(childMenu.s_id), String
                                    .valueOf(mData.get(mData.size() - 1).sequence));
                } else {
                    task.execute(String.valueOf(pageModel.s_id),
                            String.valueOf(-1),
                            String.valueOf(mData.get(mData.size() - 1).sequence));
                }
            }
        }
    }

    /**
     * Acts only while the first-load spinner exists, so it runs once: it brings the list back,
     * drops the spinner and installs the empty-state view. Results from paging find loadingView
     * null and skip all of this.
     */
    private void removeLoadingView() {
        if (loadingView != null) {
            listview.setVisibility(View.VISIBLE);
            viewStub.removeView(loadingView);
            loadingView = null;
            setNodataView();
        }
    }

    /**
     * Builds a centered empty-state image inside a full-size LinearLayout added to the list's
     * parent, and registers the image as the list's empty view. From then on, the list shows that
     * image and hides itself whenever its adapter is missing or empty.
     */
    private void setNodataView() {
        ImageView nodataImageView = new ImageView(ListTypeImageSet.this);
        nodataImageView.setBackgroundColor(getResources().getColor(R.color.white));
        nodataImageView.setImageResource(R.drawable.nodata_bg);
        LinearLayout nodataView = new LinearLayout(ListTypeImageSet.this);
        nodataView.setGravity(Gravity.CENTER);
        nodataView.addView(nodataImageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Starts hidden; setEmptyView switches it on or off from the adapter state.
        nodataImageView.setVisibility(View.GONE);
        ((ViewGroup) listview.getParent()).addView(nodataView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        listview.setEmptyView(nodataImageView);
    }


    /**
     * Calls removeLoadingView first so the empty view is in place before any adapter is set. A
     * null result changes nothing in mData. An empty first result still becomes mData and creates
     * an adapter with zero rows, which leaves the empty-state image showing. isLoading is cleared
     * before the data is merged.
     */
    @Override
    public void imagesSetTaskReturn(List<ImageSetModel> modelDatas) {
        removeLoadingView();
        isLoading = false;
        if (this.mData == null && modelDatas != null) {
            this.mData = modelDatas;
        } else if (this.mData != null && modelDatas != null) {
            this.mData.addAll(modelDatas);
        }
        if (this.mData != null) {
            initListView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_left:
                AppContext.getAppContext().getMainActivity().showLeft();
                break;
            case R.id.show_right:
                AppContext.getAppContext().getMainActivity().showRight();
                break;
        }
    }

    /**
     * initTitle needs pageModel to be read first. listview and viewStub must be looked up before
     * initData, because its addLoading uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageModel = getIntent().getParcelableExtra("pageModel");
        childMenu = getIntent().getParcelableExtra("childMenu");
        setContentView(R.layout.activity_images_type_list);
        initTitle();
        listview = (ListView) findViewById(R.id.website_list);
        listview.setBackgroundColor(Color.WHITE);
        viewStub = (RelativeLayout) findViewById(R.id.view_stub);
        initData();
    }

    /**
     * Rows read mData directly. Their image width is the screen width, and their height comes from
     * templet_id.
     */
    class MyListViewAdapter extends BaseAdapter {
        /**
         * Full display width in pixels, used as the width of every row image.
         */
        float screenWidth = getResources().getDisplayMetrics().widthPixels;

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public ImageSetModel getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold hold = null;
            if (convertView == null) {
                hold = new ViewHold();
                // The row layout is chosen when the row is inflated: templet 5 uses a layout with
                // a RoundImageView, and templet 4 uses a plain ImageView stretched with FIT_XY.
                // pageModel is set once in onCreate, so a recycled row always matches the current
                // templet.
                if (pageModel.templet_id == 5) {
                    convertView = getLayoutInflater()
                            .inflate(
                                    R.layout.layout_website_list_type_item_1,
                                    null);
                    hold.roundView = (RoundImageView) convertView.findViewById(R.id.icon);
                } else if (pageModel.templet_id == 4) {
                    convertView = getLayoutInflater()
                            .inflate(
                                    R.layout.layout_custome_list_type_item_1,
                                    null);
                    hold.imageView = (ImageView) convertView.findViewById(R.id.icon);
                    hold.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                hold.tx = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(hold);
            } else {
                hold = (ViewHold) convertView.getTag();
            }
            ImageSetModel model = getItem(position);
            // The adapter itself is passed to the cache. A null return means the image is not
            // cached yet, so the size is set and the old picture cleared. The row is filled on a
            // later bind.
            Bitmap bitmap = CacheManager.getInstance().loadImage(model.img, this);
            // When a bitmap is available, the view is sized to the full width and the picture is
            // set. Templet 5 uses height width / 1.78 with corners rounded by 5; templet 4 uses
            // height width / 2.4. For example, a width of 1080 gives heights of 606 and 450.
            if (null != bitmap) {
                if (pageModel.templet_id == 5) {
                    int height = (int) (screenWidth / 1.78f);
                    hold.roundView.setLayoutParams(new RelativeLayout.LayoutParams((int) screenWidth, height));
                    hold.roundView.setScaleType(ImageView.ScaleType.FIT_XY);
                    hold.roundView.setImageBitmap(BitmapUtil.toRoundCorner(bitmap, 5));
                } else if (pageModel.templet_id == 4) {
                    int height = (int) (screenWidth / 2.4f);
                    hold.imageView.setLayoutParams(new RelativeLayout.LayoutParams((int) screenWidth, height));
                    hold.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    hold.imageView.setImageBitmap(bitmap);
                }
            } else {
                if (pageModel.templet_id == 5) {
                    int height = (int) (screenWidth / 1.78f);
                    hold.roundView.setLayoutParams(new RelativeLayout.LayoutParams((int) screenWidth, height));
                    hold.roundView.setImageBitmap(null);
                } else if (pageModel.templet_id == 4) {
                    int height = (int) (screenWidth / 2.4f);
                    hold.imageView.setLayoutParams(new RelativeLayout.LayoutParams((int) screenWidth, height));
                    hold.imageView.setImageBitmap(null);
                }
            }
            // The name is set on every bind, whether or not the image has loaded.
            hold.tx.setText(model.imgName);
            return convertView;
        }
    }

    /**
     * Row view references kept as the row's tag. Only the image field that matches the templet is
     * filled; the other one stays null.
     */
    static class ViewHold {
        RoundImageView roundView;
        ImageView imageView;
        TextView tx;
    }
}
