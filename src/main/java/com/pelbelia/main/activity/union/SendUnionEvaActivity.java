/*
 * Submits a review for the order id passed in the "OrderID" extra, made of a star rating, text and
 * up to three photos. Picked photos are compressed with Luban into an app cache upload folder.
 * Each compressed file is added to the grid adapter as a map with an empty url and then uploaded;
 * a successful upload fills in the url, and a failed one removes the entry, matched by its random
 * file name. An ItemTouchHelper lets the user long-press and drag photos to reorder the list, with
 * a scale-up/scale-down effect driven by two flags. submit() refuses to send until every entry has
 * a url, then posts the comma-joined urls with the text and rating.
 */
package com.pelbelia.main.activity.union;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.FileUtil;
import com.pelbelia.common.utils.PathUtil;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.shop.adapter.DragListener;
import com.pelbelia.main.shop.adapter.GoodsUploadAdapter;
import com.pelbelia.main.view.MyRatingBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/*
 * 发布联盟评论
 * */
public class SendUnionEvaActivity extends AbsActivity implements GoodsUploadAdapter.OnItemLongClickListener,
        GoodsUploadAdapter.onAddPicClickListener {
    private RecyclerView rv_main;
    /**
     * Request code for the ImageSelector picker, checked again in onActivityResult.
     */
    private static final int REQUEST_CODE = 17;
    private String dataDirPath;
    /**
     * Backing list shared with GoodsUploadAdapter. Each entry holds path, url, name and type; url
     * stays empty until its upload succeeds.
     */
    private List<Map> imagesMain;
    /**
     * Limit on the number of photos, passed to the adapter and used in onItemLongClick.
     */
    private int maxSelectNum = 3;
    private GoodsUploadAdapter mAdapter;
    private ItemTouchHelper mItemTouchHelper;
    private static final int PERMISSION_WRITE_EXTERNAL_REQUEST_CODE = 19;
    /**
     * Both flags are set by onItemLongClick. onChildDraw then scales the item up once and clears
     * both; getAnimationDuration sets needScaleSmall again on release, so the next draw scales the
     * item back to 1.
     */
    private boolean needScaleBig = true;
    private boolean needScaleSmall = true;
    /**
     * Its methods do nothing, but onChildDraw skips the scale effect while this is null, so it
     * must be assigned before any drag starts.
     */
    private DragListener mDragListener;

    private MyRatingBar myRatingBar;
    private EditText et_input;
    private TextView tv_submit;
    private String mOrderID;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_send_eva;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        mOrderID = getIntent().getStringExtra("OrderID");
        initView();
        initRv();
    }

    private void initView() {
        myRatingBar = findViewById(R.id.ratingBar);
        et_input = findViewById(R.id.et_input);
        tv_submit = findViewById(R.id.tv_submit);
        rv_main = findViewById(R.id.rv_main);

        tv_submit.setOnClickListener(v -> {
            submit();
        });
    }

    private void initRv() {
        // Compressed photos are written here with random names, which later serve as the keys for
        // finding entries.
        dataDirPath = PathUtil.getApplCacheDir(mContext).concat("/upload");
        FileUtil.mkdirs(dataDirPath);

        // The picker is preloaded only when write access is already granted; otherwise it is
        // preloaded from onRequestPermissionsResult once the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ImageSelector.preload(this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_REQUEST_CODE);
        }

        rv_main = findViewById(R.id.rv_main);
        imagesMain = new ArrayList<>();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rv_main.setLayoutManager(gridLayoutManager);
        // With includeEdge false the outer grid edges get no side padding; only the gaps between
        // columns are spaced.
        rv_main.addItemDecoration(new GridSpacingItemDecoration(3, DpUtil.dp2px(8), false));
        mAdapter = new GoodsUploadAdapter(mContext, imagesMain, maxSelectNum);
        mAdapter.setItemLongClickListener(this);
        mAdapter.setonAddPicClickListener(this);
        rv_main.setAdapter(mAdapter);
        rv_main.setFocusableInTouchMode(false);
        rv_main.setFocusable(false);

        mDragListener = new DragListener() {
            @Override
            public void deleteState(boolean isDelete) {
            }

            @Override
            public void dragState(boolean isStart) {
            }
        };
        // Drag-only reordering that never moves the item of view type 1, the add-photo cell.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            //可拖拽的方向：上下左右，不支持滑动
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                final int swipeFlags = 0;
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            //拖拽切换时的回调
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                try {
                    final int fromPosition = viewHolder.getAdapterPosition();
                    final int toPosition = target.getAdapterPosition();
                    int viewType = target.getItemViewType();
                    //类型1为添加图片的默认项，不参与拖拽
                    if (viewType != 1) {
                        // Adjacent swaps carry the dragged entry to its target while the entries
                        // in between shift by one; for example, moving 0 to 2 in [A,B,C] gives
                        // [B,A,C] and then [B,C,A].
                        if (fromPosition < toPosition) {
                            for (int i = fromPosition; i < toPosition; i++) {
                                Collections.swap(mAdapter.getData(), i, i + 1);
                            }
                        } else {
                            for (int i = fromPosition; i > toPosition; i--) {
                                Collections.swap(mAdapter.getData(), i, i - 1);
                            }
                        }
                        // Only the move is announced here; a full rebind happens in clearView when
                        // the finger is lifted.
                        mAdapter.notifyItemMoved(fromPosition, toPosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            //滑动时回调(左滑右滑)
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            //拖动过程中当前选中的item缩放
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                int viewType = viewHolder.getItemViewType();
                // The add-photo cell gets no scale effect and no default drag drawing.
                if (viewType == 1) {
                    return;
                }
                if (mDragListener == null) {
                    return;
                }
                // Grows the item by 10% on the first draw after a long press; clearing
                // needScaleSmall here stops the shrink branch from undoing it in the same frame.
                if (needScaleBig) {
                    viewHolder.itemView.animate().scaleXBy(0.1f).scaleYBy(0.1f).setDuration(100);
                    needScaleBig = false;
                    needScaleSmall = false;
                }
                // Runs once after getAnimationDuration sets the flag on release, returning the
                // item to full size.
                if (needScaleSmall) {
                    viewHolder.itemView.animate().scaleX(1f).scaleY(1f).setDuration(100);
                    needScaleSmall = false;
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            //手指松开的回调
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                final int viewType = viewHolder.getItemViewType();
                if (viewType == 1) {
                    return;
                }

                super.clearView(recyclerView, viewHolder);

                // Rebinds every cell after the drop so the positions shown match the reordered
                // list.
                mAdapter.notifyDataSetChanged();
                resetState();
            }

            //是否支持长按拖拽
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            //选中时的回调,支持拖拽和滑动
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // On release the holder is null, which is treated like the add-photo cell so super
                // is skipped.
                int viewType = viewHolder != null ? viewHolder.getItemViewType() : 1;
                if (viewType != 1) {
                    // 2 is ItemTouchHelper.ACTION_STATE_DRAG.
                    if (2 == actionState && mDragListener != null) {
                        mDragListener.dragState(true);
                    }

                    super.onSelectedChanged(viewHolder, actionState);
                }
            }

            @Override
            public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
                // Called when the dragged item is released to settle, which arms the shrink in
                // onChildDraw.
                needScaleSmall = true;
                return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
            }
        };

        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(rv_main);
    }

    private void resetState() {
        if (mDragListener != null) {
            mDragListener.deleteState(false);
            mDragListener.dragState(false);
        }
    }

    @Override
    public void onAddPicClick(int num) {
        ImageSelector.builder()
                .useCamera(true) // 设置是否使用拍照
                .setSingle(false)  //设置是否单选
                .canPreview(true) //是否可以预览图片
                .setMaxSelectCount(num) // 图片的最大选择数量
                .start(this, REQUEST_CODE); // 打开相册
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position, View view) {
        // Arms the scale-up effect for the drag that is about to start.
        needScaleBig = true;
        needScaleSmall = true;

        int size = mAdapter.getData().size();
        // When the list holds maxSelectNum entries, a long press on the last layout position
        // starts no drag; any other position does. Below the limit, every long-pressed item can be
        // dragged.
        if (size == maxSelectNum) {
            int layoutPosition = viewHolder.getLayoutPosition();
            if (layoutPosition != size - 1) {
                mItemTouchHelper.startDrag(viewHolder);
            }
        } else {
            mItemTouchHelper.startDrag(viewHolder);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {//申请权限的回调
        if (requestCode == PERMISSION_WRITE_EXTERNAL_REQUEST_CODE) {
            // Only the first requested permission (write storage) decides whether the picker is
            // preloaded; a denial does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImageSelector.preload(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && data != null) {
            // "select_result" holds the picked file paths.
            final ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
            //判断是否是拍摄的照片
            boolean isCameraImage = data.getBooleanExtra("is_camera_image", false);
            // Compresses each picked file into dataDirPath under a random ".jpg" name. Luban calls
            // onSuccess once for each compressed file.
            Luban.with(mContext)
                    .load(pathList)
                    .ignoreBy(8)
                    .setTargetDir(dataDirPath)
                    .setRenameListener(filePath -> StringUtil.getRandomName() + ".jpg")
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            Map map = new ArrayMap();
                            map.put("path", file.getPath());
                            map.put("url", "");
                            // The random file name is the only key used later to find this entry,
                            // because list positions can change while uploads are running.
                            map.put("name", file.getName());//防止id重复，作为唯一值
                            // type 0 marks an upload in progress; replaceData later sets type 1
                            // and the real url.
                            map.put("type", 0);//加载中
                            mAdapter.add(map);

                            MainHttpUtil.uploadCover(file, new HttpCallback() {
                                @Override
                                public void onSuccess(int code, String msg, String[] info) {
                                    if (code == 0) {
                                        // On code 0 the uploaded url is read from the "img" field
                                        // of the first info element.
                                        String url = JSON.parseObject(info[0]).getString("img");
                                        mAdapter.replaceData(file.getName(), 1, url);
                                    } else {
                                        // On a non-zero code the entry is removed; if it has
                                        // already gone, for example after another delete, the loop
                                        // finds no match and nothing happens.
                                        if (mAdapter.getData().size() <= 0) {
                                            return;
                                        }
                                        int index = 0;
                                        for (Map map : mAdapter.getData()) {
                                            if (file.getName().equals(map.get("name").toString())) {
                                                mAdapter.delete(index);
                                                break;
                                            }
                                            index++;
                                        }
                                    }
                                }

                                @Override
                                public void onError() {
                                    super.onError();

                                    if (mAdapter.getData().size() <= 0) {
                                        return;
                                    }
                                    // A network error removes the entry in the same way as a
                                    // rejected upload, matched by file name.
                                    int index = 0;
                                    for (Map map : mAdapter.getData()) {
                                        if (file.getName().equals(map.get("name").toString())) {
                                            mAdapter.delete(index);
                                            break;
                                        }
                                        index++;
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    }).launch();
        }
    }

    //设置item的间隔
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Columns are filled left to right, so the column is position modulo spanCount; with 3
            // spans, position 4 is column 1.
            int column = position % spanCount; // item column
            if (includeEdge) {
                // Edge mode: with spanCount 3 and spacing 24, columns get left/right of 24/8,
                // 16/16 and 8/24, so each gap and each outer edge adds up to 24.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Inner-only mode: with spanCount 3 and spacing 24, columns get left/right of
                // 0/16, 8/8 and 16/0, so each inner gap adds up to 24 and the outer edges are 0;
                // integer division rounds when spacing is not a multiple of spanCount.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Only the first row gets top spacing; every row gets bottom spacing, so rows are
                // separated by one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            }
        }

    }

    /**
     * 提交评价
     */
    private void submit() {
        // Text is required, while photos are optional: with no photos, the image string sent is
        // empty.
        if (TextUtils.isEmpty(et_input.getText().toString())) {
            ToastUtil.show("请输入评价内容");
            return;
        }
        for (Map item : mAdapter.getData()) {
            // An entry with a null or empty url is still uploading, so submission waits.
            if (item.get("url") == null || TextUtils.isEmpty(item.get("url").toString())) {
                ToastUtil.show("图片上传中，请稍候");
                return;
            }
        }
        StringBuilder img = new StringBuilder();
        // Every entry's url is joined with commas. Submitting waits until no entry is still
        // uploading.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            img.append(mAdapter.getData().get(i).get("url").toString());
            if (i < mAdapter.getData().size() - 1) {
                img.append(",");
            }
        }
        String finalImg = img.toString();

        // Sends the order id, text, rating level and comma-joined urls; the screen closes only on
        // code 0, and otherwise the server message is shown.
        MainHttpUtil.addUnionEva(mOrderID, et_input.getText().toString(), myRatingBar.getLevel(), finalImg, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    ToastUtil.show("评价成功！");
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });

    }
}
