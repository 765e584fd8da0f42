/*
 * Lets a user create a new activity product or edit an existing one, and submits name, prices,
 * stock, notes, two ordered image lists and the limited-time, refund and integral options through
 * MainHttpUtil.upO2OAct. Picked images are compressed by Luban into a cache "upload" directory,
 * shown at once as placeholders with an empty url, and uploaded. A successful upload fills in the
 * returned url, and a failed one removes the placeholder. When the intent carries "productId",
 * getData fills the form and appends the stored image urls to the same lists the two adapters
 * display. The ItemTouchHelpers reorder those lists in place, and submit joins the urls in grid
 * order, refusing while any url is still empty.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.Gson;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.CustomDatePicker;
import com.pelbelia.common.custom.DateFormatUtils;
import com.pelbelia.common.custom.SwitchButton;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.FileUtil;
import com.pelbelia.common.utils.PathUtil;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.ActDataBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.shop.adapter.DragListener;
import com.pelbelia.main.shop.adapter.GoodsUploadAdapter;
import com.pelbelia.main.shop.adapter.GoodsUploadAdapter2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * 活动商品上传与编辑
 */
public class ActUploadActivity extends AbsActivity implements GoodsUploadAdapter.OnItemLongClickListener
        , GoodsUploadAdapter.onAddPicClickListener, GoodsUploadAdapter2.onAddPicClickListener2
        ,GoodsUploadAdapter2.OnItemLongClickListener2, View.OnClickListener {


    /**
     * Request codes route results: REQUEST_CODE returns images for the main grid, REQUEST_CODE2
     * for the detail grid, and the permission code is checked in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 17;
    private static final int REQUEST_CODE2 = 18;
    private static final int PERMISSION_WRITE_EXTERNAL_REQUEST_CODE = 19;

    private EditText et_name;
    private EditText et_price;
    private EditText et_stock;  //库存
    private EditText et_market_price;
    private EditText et_integral;   //白积分最大抵用金额
    private EditText et_know;   //需要预约告知信息
    private RecyclerView rv_main;   //主推图
    private RecyclerView rv_details;    //详情图
    private SwitchButton switch_time;    //限时抢购
    private SwitchButton switch_integral;   //使用白积分抵现
    private SwitchButton switch_refund; //是否支持退款
    private TextView tv_time_end;    //活动结束时间
    private RelativeLayout rl_time;
    private RelativeLayout rl_refund;
    private RelativeLayout rl_integral;
    private ProgressDiglogUtils progressDiglogUtils;

    protected GoodsUploadAdapter mAdapter;    //第一个列表adapter
    protected GoodsUploadAdapter2 mAdapter2;    //第二个列表adapter

    /**
     * Passed to GoodsUploadAdapter as its limit, and compared with the adapter's data size in
     * onItemLongClick to decide whether the last cell may be dragged.
     */
    private int maxSelectNum = 6; //主图最多显示6个
    /**
     * Sent to the server as 1 or 0; set to 1 in main, then kept in step by the switch_time
     * listener and getData.
     */
    private int is_rush; //是否使用限时抢购
    /**
     * Sent as 1 or 0; main starts it at 1 and the switch_refund listener updates it on each
     * toggle.
     */
    private int is_retreat; //是否允许退款

    /**
     * These same list objects are handed to the adapters in initRv and initRv2, so getData can
     * append to them and then only notify the adapters. Every entry is a map with keys path, url,
     * name and type.
     */
    private List<Map> imagesMain;   //第一个列表的图片集合数据源
    private List<Map> imagesDetails;   //第二个列表的图片集合数据源

    private ItemTouchHelper mItemTouchHelper;   //第一个列表拖拽帮助类
    private ItemTouchHelper mItemTouchHelper2;  //第二个列表拖拽帮助类


    private int maxSelectNum2 = 15; //详情图最多显示15个
    /**
     * Shared by both drag helpers: onItemLongClick2 sets both true and onItemLongClick sets both
     * false before a drag starts. In onChildDraw a true needScaleBig enlarges the item once by 0.1
     * and then clears both flags. getAnimationDuration sets needScaleSmall back to true, so later
     * draws return the scale to 1.
     */
    private boolean needScaleBig = false;
    private boolean needScaleSmall = false;


    private DragListener mDragListener; //第一个列表拖拽状态监听
    private DragListener mDragListener2; //第二个列表拖拽状态监听
    /**
     * Built in main from the app cache directory plus "/upload". Luban writes compressed files
     * here, and onDestroy deletes the directory.
     */
    protected String dataDirPath;    //图片压缩输出目录
    private CustomDatePicker mTimerPicker;
    /**
     * Seconds since the epoch as a string, set from the picker or from getData and cleared in
     * submit when the limited-time switch is off. When it is empty, onClick picks a default time
     * for the picker.
     */
    private String rush_time;    //限时抢购结束时间(秒)
    /**
     * Milliseconds of the selected end time, used to preselect the picker and to fill tv_time_end.
     */
    private Long mTime;
    /**
     * Stays null for a new product. When set, it is sent with the submit request and switches the
     * success text to the edit message.
     */
    private String mProductId;  //商品ID
    private ActDataBean mActDataBean;   //详情数据


    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_upload;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        // The dialog is created before anything else because getData, started at the end of main,
        // shows it straight away.
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        initView();
        dataDirPath = PathUtil.getApplCacheDir(mContext).concat("/upload");
        FileUtil.mkdirs(dataDirPath);
        // Both lists must exist before initRv and initRv2 run, because the adapters keep these
        // exact references.
        imagesMain = new ArrayList<Map>();
        imagesDetails = new ArrayList<Map>();
        // The selector is preloaded only when storage write permission is already held. Otherwise
        // both storage permissions are requested, and onRequestPermissionsResult preloads once the
        // first one is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ImageSelector.preload(this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_REQUEST_CODE);
        }
        initRv();
        initRv2();
        initTimerPicker();
        // Defaults for a new product; the listeners below and getData overwrite them.
        is_rush = 1;
        is_retreat = 1;

        // Besides the flag, toggling shows or hides the end-time row, so the row is visible only
        // while limited-time sale is on.
        switch_time.setOnCheckedChangeListener((view, isChecked) -> {
            is_rush = isChecked ? 1 : 0;
            if (!isChecked) {
                rl_time.setVisibility(View.GONE);
            } else {
                rl_time.setVisibility(View.VISIBLE);
            }
        });
        switch_refund.setOnCheckedChangeListener((view, isChecked) -> {
            is_retreat = isChecked ? 1 : 0;
        });

        // Edit mode: with a product id, getData loads the stored values asynchronously into the
        // views set up above.
        if (getIntent().hasExtra("productId")) {
            mProductId = getIntent().getStringExtra("productId");
            getData(mProductId);
        }
    }

    private void initView() {
        et_name = findViewById(R.id.et_name);
        et_price = findViewById(R.id.et_price);
        et_stock = findViewById(R.id.et_stock);
        et_market_price = findViewById(R.id.et_market_price);
        et_know = findViewById(R.id.et_know);
        rv_main = findViewById(R.id.rv_main);
        rv_details = findViewById(R.id.rv_details);
        switch_time = findViewById(R.id.switch_time);
        switch_refund = findViewById(R.id.switch_refund);
        tv_time_end = findViewById(R.id.tv_time_end);
        rl_time = findViewById(R.id.rl_time);
        rl_refund = findViewById(R.id.rl_refund);

        switch_integral = findViewById(R.id.switch_integral);
        rl_integral = findViewById(R.id.rl_integral);
        et_integral = findViewById(R.id.et_integral);
        // The integral amount row starts hidden; the switch_integral listener below and getData
        // make it visible.
        rl_integral.setVisibility(View.GONE);

        setEditTextInputSpaChat(et_name);

        switch_integral.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    rl_integral.setVisibility(View.VISIBLE);     //白积分金额
                } else {
                    rl_integral.setVisibility(View.GONE);
                }
            }
        });

        et_integral.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Normalises the integral amount as it is typed. Each edit of the Editable
                // triggers this watcher again, so the rules run once per fix until the text stops
                // changing.
                String text = editable.toString();
                int len = text.indexOf(".");
                // A leading dot gets a zero in front: ".5" becomes "0.5".
                if (text.startsWith(".") && len == 0) {
                    editable.insert(0, "0");
                    return;
                }
                // Drops a leading zero unless it is the integer part of a decimal. "05" (no dot,
                // len -1) becomes "5", and "00.5" (dot at 2) becomes "0.5", while "0.5" (dot at 1)
                // is kept.
                if (text.startsWith("0") && text.length() > 1) {
                    if (len == -1 || len > 1) {
                        editable.delete(0, 1);
                        return;
                    }
                }
                if (len < 0) {
                    return;
                } else {
                    // Worked case: "1.234" has its dot at 1, and 5 - 1 - 1 = 3 digits follow, so
                    // the character at index 4 is removed, leaving "1.23". Only one digit is cut
                    // per pass, and a pasted "1.2345" shrinks over two passes.
                    if ((text.length() - len - 1) > 2) {//这里是设置保留两位小数。
                        editable.delete(len + 3, len + 4);
                    }
                }
            }
        });
    }

    @Override
    public void onAddPicClick(int count) {
        // The adapter supplies count as the number of images still allowed. The chosen paths come
        // back in onActivityResult under REQUEST_CODE.
        ImageSelector.builder()
                .useCamera(true) // 设置是否使用拍照
                .setSingle(false)  //设置是否单选
                .canPreview(true) //是否可以预览图片
                .setMaxSelectCount(count) // 图片的最大选择数量
                .start(this, REQUEST_CODE); // 打开相册
    }

    //第一个列表触发事件，执行滑动
    @Override
    public void onItemLongClick(RecyclerView.ViewHolder baseViewHolder, int position, View view) {
        // Long-pressing a main image clears both scale flags, so this grid's onChildDraw does not
        // enlarge the item. When the grid is full at 6 items, position 5 is never dragged. With 3
        // items, any pressed cell starts a drag.
        needScaleBig = false;
        needScaleSmall = false;
        int type = mAdapter.getData().size();
        if (!(type == maxSelectNum)) {
            mItemTouchHelper.startDrag(baseViewHolder);//如果没到最大选择到项目都可以长按操作，否则最后一个不能操作
            return;
        }
        if (baseViewHolder.getLayoutPosition() != type - 1) {
            mItemTouchHelper.startDrag(baseViewHolder);
        }
    }

    @Override
    public void onAddPicClick2(int count) {
        ImageSelector.builder()
                .useCamera(true) // 设置是否使用拍照
                .setSingle(false)  //设置是否单选
                .canPreview(true) //是否可以预览图片
                .setMaxSelectCount(count) // 图片的最大选择数量
                .start(this, REQUEST_CODE2); // 打开相册
    }

    @Override
    public void onItemLongClick2(RecyclerView.ViewHolder baseViewHolder, int position, View view) {
        // Both flags are set so that the first onChildDraw of this drag enlarges the detail item
        // by 0.1. With 15 items, position 14 is not dragged.
        needScaleBig = true;
        needScaleSmall = true;
        int type = mAdapter2.getData().size();
        if (!(type == maxSelectNum2)) {
            mItemTouchHelper2.startDrag(baseViewHolder);//如果没到最大选择到项目都可以长按操作，否则最后一个不能操作
            return;
        }
        if (baseViewHolder.getLayoutPosition() != type - 1) {
            mItemTouchHelper2.startDrag(baseViewHolder);
        }
    }

    /*设置第第一个列表的拖拽事件*/
    private void initRv() {
        rv_main = findViewById(R.id.rv_main);
        // Four columns with 8dp gaps between cells and no outer edge spacing; see
        // GridSpacingItemDecoration for how each cell's share is computed.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        rv_main.setLayoutManager(manager);
        rv_main.addItemDecoration(new GridSpacingItemDecoration(4, DpUtil.dp2px(8), false));
        mAdapter = new GoodsUploadAdapter(mContext, imagesMain, maxSelectNum);
        mAdapter.setItemLongClickListener(this);
        mAdapter.setonAddPicClickListener(this);
        rv_main.setAdapter(mAdapter);

        /***
         * itemTouchHelper 有很多基础操作 建议看源码
         * 需要重写拖动监听内的方法
         */

        mDragListener = new DragListener() {
            @Override
            public void deleteState(boolean delete) {
            }

            @Override
            public void dragState(boolean start) {
            }
        };

        // Long-press drag in all four directions with swipe disabled. Moves rewrite mAdapter's
        // data list in place, and that list is the order submit sends.
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {//返回false表示不能拖拽
                return true;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                //上下左右都可以拖动
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Any exception while reordering is printed and swallowed, and onMove still
                // returns true.
                try {
                    //得到当拖拽的viewHolder的Position
                    int fromPosition = viewHolder.getAdapterPosition();
                    //拿到当前拖拽到的item的viewHolder
                    int toPosition = target.getAdapterPosition();
                    //屏蔽掉添加图片按钮拖拽
                    int type = target.getItemViewType();
                    // Dropping onto the add-picture cell changes nothing, but true is still
                    // returned.
                    if (type != mAdapter.ADDPIC) {//除了添加图片按钮不能移动换位置，都允许
                        // Moves the item by adjacent swaps so the rest shift one step. From 1 to
                        // 3, the swaps are (1,2) then (2,3): the dragged item ends at 3, and the
                        // items formerly at 2 and 3 move to 1 and 2.
                        if (fromPosition < toPosition) {
                            for (int i = fromPosition; i < toPosition; i++) {
                                Collections.swap(mAdapter.getData(), i, i + 1);
                            }
                        } else {
                            for (int i = fromPosition; i > toPosition; i--) {
                                Collections.swap(mAdapter.getData(), i, i - 1);
                            }
                        }
                        mAdapter.notifyItemMoved(fromPosition, toPosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                /*不处理侧滑*/
            }

            //重写拖拽的回调方法
            @Override
            public void onChildDraw(Canvas c, RecyclerView parent, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                /*拖动时缩放Item*/
                int type = viewHolder.getItemViewType();
                // The add-picture cell is never drawn as dragged, and it skips the scale logic and
                // the super call.
                if (type == mAdapter.ADDPIC) {
                    return;
                }
                if (mDragListener == null) return;
                // scaleXBy adds to the current scale, so the item grows from 1.0 to 1.1 once.
                // Clearing both flags stops further growth on later frames until
                // getAnimationDuration sets needScaleSmall again.
                if (needScaleBig) {
                    viewHolder.itemView.animate().scaleXBy(0.1f).scaleYBy(0.1f).setDuration(100);
                    needScaleBig = false;
                    needScaleSmall = false;
                }
                if (needScaleSmall) {
                    viewHolder.itemView.animate().scaleX(1f).scaleY(1f).setDuration(100);
                }
                super.onChildDraw(c, parent, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                /*viewHolder为null时按添加图片按钮处理*/
                int type = 1;
                if (viewHolder != null) {
                    type = viewHolder.getItemViewType();
                }
                if (type == mAdapter.ADDPIC) {
                    //添加图片按钮不触发回调
                } else {
                    // Only the start of a drag is reported to the listener; the end is reported by
                    // resetState from clearView.
                    if ((ItemTouchHelper.ACTION_STATE_DRAG == actionState)) {//拖拽开始回调
                        if (mDragListener != null)
                            mDragListener.dragState(true);
                    }
                    super.onSelectedChanged(viewHolder, actionState);
                }

            }

            @Override
            public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
                /*标记需要缩放*/
                needScaleSmall = true;
                return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                /*拖动停止时调用*/
                int type = viewHolder.getItemViewType();
                // The add-picture cell is left as it is, and no full refresh runs for it.
                if (type == mAdapter.ADDPIC) {
                    return;
                }
                super.clearView(recyclerView, viewHolder);
                // After the drop, every cell is rebound so that each holder's position matches the
                // reordered list. The drag listener is then told that dragging and deleting have
                // stopped.
                mAdapter.notifyDataSetChanged();
                resetState();
            }
        });
        mItemTouchHelper.attachToRecyclerView(rv_main);//将ItemTouchHelper和RecyclerView进行关联绑定
    }

    private void initRv2() {
        // The detail-grid twin of initRv: the same 4-column layout and callbacks, but on
        // mAdapter2, mDragListener2 and a limit of 15.
        rv_details = findViewById(R.id.rv_details);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 4);
        rv_details.setLayoutManager(mGridLayoutManager);
        rv_details.addItemDecoration(new GridSpacingItemDecoration(4, DpUtil.dp2px(8), false));
        mAdapter2 = new GoodsUploadAdapter2(mContext, imagesDetails, maxSelectNum2);
        mAdapter2.setItemLongClickListener2(this);
        mAdapter2.setonAddPicClickListener2(this);
        rv_details.setAdapter(mAdapter2);

        // The detail grid cannot take focus, including in touch mode.
        rv_details.setFocusableInTouchMode(false);
        rv_details.setFocusable(false);

        /***
         * itemTouchHelper 有很多基础操作 建议看源码
         * 需要重写拖动监听内的方法
         */

        mDragListener2 = new DragListener() {
            @Override
            public void deleteState(boolean delete) {
            }

            @Override
            public void dragState(boolean start) {
            }
        };

        // The drag callbacks match the main grid's but move mAdapter2's data. The scale flags are
        // the fields shared with the main grid, so a long press in either grid sets them for the
        // next drag.
        mItemTouchHelper2 = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {//返回false表示不能拖拽
                return true;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                //上下左右都可以拖动
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                try {
                    //得到当拖拽的viewHolder的Position
                    int fromPosition = viewHolder.getAdapterPosition();
                    //拿到当前拖拽到的item的viewHolder
                    int toPosition = target.getAdapterPosition();
                    //屏蔽掉添加图片按钮拖拽
                    int type = target.getItemViewType();
                    if (type != mAdapter2.ADDPIC) {//除了添加图片按钮不能移动换位置，都允许
                        // The same adjacent-swap reorder as the main grid: dragging from 4 to 2
                        // swaps (4,3) then (3,2).
                        if (fromPosition < toPosition) {
                            for (int i = fromPosition; i < toPosition; i++) {
                                Collections.swap(mAdapter2.getData(), i, i + 1);
                            }
                        } else {
                            for (int i = fromPosition; i > toPosition; i--) {
                                Collections.swap(mAdapter2.getData(), i, i - 1);
                            }
                        }
                        mAdapter2.notifyItemMoved(fromPosition, toPosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                /*不处理侧滑*/
            }

            //重写拖拽的回调方法
            @Override
            public void onChildDraw(Canvas c, RecyclerView parent, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                /*拖动时缩放Item*/
                int type = viewHolder.getItemViewType();
                if (type == mAdapter2.ADDPIC) {
                    return;
                }
                if (mDragListener2 == null) return;
                // For detail items the flags are true at drag start (set in onItemLongClick2), so
                // the first frame grows the item to 1.1.
                if (needScaleBig) {
                    viewHolder.itemView.animate().scaleXBy(0.1f).scaleYBy(0.1f).setDuration(100);
                    needScaleBig = false;
                    needScaleSmall = false;
                }
                if (needScaleSmall) {
                    viewHolder.itemView.animate().scaleX(1f).scaleY(1f).setDuration(100);
                }
                super.onChildDraw(c, parent, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                /*viewHolder为null时按添加图片按钮处理*/
                int type = 1;
                if (viewHolder != null) {
                    type = viewHolder.getItemViewType();
                }
                if (type == mAdapter2.ADDPIC) {
                    //添加图片按钮不触发回调
                } else {
                    if ((ItemTouchHelper.ACTION_STATE_DRAG == actionState)) {//拖拽开始回调
                        if (mDragListener2 != null)
                            mDragListener2.dragState(true);
                    }
                    super.onSelectedChanged(viewHolder, actionState);
                }

            }

            @Override
            public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
                /*标记需要缩放*/
                needScaleSmall = true;
                return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                /*拖动停止时调用*/
                int type = viewHolder.getItemViewType();
                // Drops on the add-picture cell skip the refresh; for all other cells, every
                // holder is rebound and resetState2 reports the end of the drag.
                if (type == mAdapter2.ADDPIC) {
                    return;
                }
                super.clearView(recyclerView, viewHolder);
                mAdapter2.notifyDataSetChanged();
                resetState2();
            }
        });
        mItemTouchHelper2.attachToRecyclerView(rv_details);//将ItemTouchHelper和RecyclerView进行关联绑定
    }

    /*拖拽完毕 回调状态改变*/
    private void resetState() {
        // Called from the main grid's clearView after each drop; it reports both delete and drag
        // states as off, so listeners see the drag end.
        if (mDragListener != null) {
            mDragListener.deleteState(false);
            mDragListener.dragState(false);
        }
    }

    private void resetState2() {
        // Called from the detail grid's clearView and does the same for the detail grid's
        // listener.
        if (mDragListener2 != null) {
            mDragListener2.deleteState(false);
            mDragListener2.dragState(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (!canClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_time_end) {  //截止时间
            // When no end time has been chosen yet, the picker opens one hour from now (3,600,000
            // ms ahead). Otherwise mTime, set together with rush_time, preselects the earlier
            // choice.
            if (TextUtils.isEmpty(rush_time)) {
                mTime = System.currentTimeMillis() + (3600 * 1000);    //默认一小时后
            }
            mTimerPicker.show(DateFormatUtils.long2Str(mTime, true));
        } else if (id == R.id.tv_submit) {    //提交
            submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code and require a non-null intent. "select_result" holds
        // the chosen file paths.
        if (requestCode == REQUEST_CODE && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            boolean isCameraImage = data.getBooleanExtra("is_camera_image", false);
            // Luban leaves files under 8 KB uncompressed and writes each output to dataDirPath.
            // onSuccess runs once for each compressed file.
            Luban.with(mContext)
                    .load(images)
                    .ignoreBy(8)
                    .setTargetDir(dataDirPath)
                    .setRenameListener(filePath -> StringUtil.getRandomName() + ".jpg")
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // The placeholder has an empty url and type 0, which lets submit see
                            // that the upload is still pending. It appears in the grid before the
                            // upload finishes.
                            Map item = new ArrayMap();
                            item.put("path", file.getPath());
                            item.put("url", "");
                            item.put("name", file.getName());
                            item.put("type", 0);
                            mAdapter.add(item);
                            //上传到服务器
                            MainHttpUtil.uploadCover(file, new HttpCallback() {
                                @Override
                                public void onSuccess(int code, String msg, String[] info) {
                                    // On code 0, the "img" field of the first info entry is passed
                                    // to replaceData, together with the file name and 1, to fill
                                    // in the uploaded url.
                                    if (code == 0) {
                                        JSONObject obj = JSON.parseObject(info[0]);
                                        String imgUrl = obj.getString("img");
                                        mAdapter.replaceData(file.getName(), 1, imgUrl);
                                    } else {
                                        if (mAdapter.getData().size() <= 0) {
                                            return;
                                        }
                                        // On failure, the list is scanned for the first entry
                                        // whose name equals the file name, and that entry is
                                        // deleted. Items loaded by getData have an empty name, so
                                        // they never match a generated ".jpg" name.
                                        int j = 0;
                                        for (Map i : mAdapter.getData()) {
                                            if (file.getName().equals(i.get("name").toString())) {
                                                mAdapter.delete(j);
                                                return;
                                            }
                                            j++;
                                        }
                                    }
                                }

                                @Override
                                public void onError() {
                                    super.onError();
                                    // A network error removes the placeholder the same way, so the
                                    // grid never keeps an image that has no url coming.
                                    if (mAdapter.getData().size() <= 0) {
                                        return;
                                    }
                                    int j = 0;
                                    for (Map i : mAdapter.getData()) {
                                        if (file.getName().equals(i.get("name").toString())) {
                                            mAdapter.delete(j);
                                            return;
                                        }
                                        j++;
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }).launch();
        } else if (requestCode == REQUEST_CODE2 && data != null) {
            // The detail-image path matches the main path but targets mAdapter2, and it leaves
            // files under 300 KB uncompressed.
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            boolean isCameraImage = data.getBooleanExtra("is_camera_image", false);
            Luban.with(mContext)
                    .load(images)
                    .ignoreBy(300)
                    .setTargetDir(dataDirPath)
                    .setRenameListener(new OnRenameListener() {
                        @Override
                        public String rename(String filePath) {
                            return StringUtil.getRandomName() + ".jpg";
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // A pending placeholder for the detail grid, keyed by the random file
                            // name, just like the main grid's.
                            Map item = new ArrayMap();
                            item.put("path", file.getPath());
                            item.put("url", "");
                            item.put("name", file.getName());
                            item.put("type", 0);
                            mAdapter2.add(item);
                            //上传到服务器
                            MainHttpUtil.uploadCover(file, new HttpCallback() {
                                @Override
                                public void onSuccess(int code, String msg, String[] info) {
                                    // On success, the detail item with this file name receives the
                                    // url from the "img" field.
                                    if (code == 0) {
                                        JSONObject obj = JSON.parseObject(info[0]);
                                        String imgUrl = obj.getString("img");
                                        mAdapter2.replaceData(file.getName(), 1, imgUrl);
                                    } else {
                                        if (mAdapter2.getData().size() <= 0) {
                                            return;
                                        }
                                        // This removes the first detail entry whose name matches,
                                        // and then stops.
                                        int j = 0;
                                        for (Map i : mAdapter2.getData()) {
                                            if (file.getName().equals(i.get("name").toString())) {
                                                mAdapter2.delete(j);
                                                return;
                                            }
                                            j++;
                                        }
                                    }
                                }

                                @Override
                                public void onError() {
                                    super.onError();
                                    // A network error removes this file's detail placeholder.
                                    if (mAdapter2.getData().size() <= 0) {
                                        return;
                                    }
                                    int j = 0;
                                    for (Map i : mAdapter2.getData()) {
                                        if (file.getName().equals(i.get("name").toString())) {
                                            mAdapter2.delete(j);
                                            return;
                                        }
                                        j++;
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, WRITE_EXTERNAL_STORAGE, is checked before preloading the
        // selector. A denial just skips the preload.
        if (requestCode == PERMISSION_WRITE_EXTERNAL_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ImageSelector.preload(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Compressed copies exist only to be uploaded, so the whole directory is removed when the
        // screen closes.
        if (FileUtil.exists(dataDirPath)) {
            FileUtil.delete(dataDirPath);
        }
        super.onDestroy();
    }

    /**
     * Gives each grid cell a share of the spacing so that every gap is the same width. With
     * spanCount 4, spacing 8 and no edge, columns 0 to 3 get left/right offsets 0/6, 2/4, 4/2 and
     * 6/0. Each inner gap is 6+2 = 8, and the outer edges are 0.
     */
    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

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

            // The column comes from the adapter position modulo the span count: position 5 in 4
            // columns is column 1.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With edges, column 0 gets 8/2 and column 1 gets 6/4, so the outer margins are 8
                // and each inner gap is 2+6 = 8.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; every row gets bottom spacing, so rows are
                // 8 apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            }
        }
    }


    /**
     * 初始化时间选择器
     */
    private void initTimerPicker() {
        long nowL = System.currentTimeMillis();
        Date nowDate = new Date(nowL);
        String beginTime = DateFormatUtils.long2Str(nowL, true);
        // The picker allows any time from now up to 30 days ahead, both as "yyyy-MM-dd HH:mm"
        // strings.
        String endTime = getOldDateByDay(nowDate, 30, "yyyy-MM-dd HH:mm");

        // The picker's callback shows the chosen time, keeps it in milliseconds for reopening, and
        // stores whole seconds for the server. For example, 90,500 ms becomes "90".
        mTimerPicker = new CustomDatePicker(this, timestamp -> {
            tv_time_end.setText(DateFormatUtils.long2Str(timestamp, true));
            mTime = timestamp;
            rush_time = timestamp / 1000 + "";
        }, beginTime, endTime);
        // The picker can be cancelled, shows hours and minutes, scrolls in loops and animates.
        mTimerPicker.setCancelable(true);
        mTimerPicker.setCanShowPreciseTime(true);
        mTimerPicker.setScrollLoop(true);
        mTimerPicker.setCanShowAnim(true);

    }

    /**
     * Returns beginDate moved forward by distanceDay days and formatted with simpleDateF, or
     * "yyyy-MM-dd HH:mm" when the format is null or empty. Calendar's default lenient mode carries
     * day overflow into later months, so day 20 plus 30 lands in the next month.
     */
    public static String getOldDateByDay(Date beginDate, int distanceDay, String simpleDateF) {
        String oldTime = "";
        if (simpleDateF == null || simpleDateF.isEmpty()) {
            simpleDateF = "yyyy-MM-dd HH:mm";
        }
        SimpleDateFormat dft = new SimpleDateFormat(simpleDateF);
        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);
        date.set(Calendar.DATE, date.get(Calendar.DATE) + distanceDay);
        Date endDate = null;
        try {
            // Formatting and then parsing again drops anything the pattern does not show, such as
            // the seconds, before the final format.
            endDate = dft.parse(dft.format(date.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        oldTime = dft.format(endDate);
        return oldTime;
    }

    /**
     * 上传提交
     */
    private void submit() {
        // Checks run in a fixed order: name, main images, detail images, price, stock, the
        // integral amount if enabled, and the end time if limited. The first failure shows a toast
        // and stops. Market price and notes may be empty.
        String name = et_name.getText().toString();
        String price = et_price.getText().toString();
        String market_price = et_market_price.getText().toString();
        String stock = et_stock.getText().toString();
        String know = et_know.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请填写商品名称");
            return;
        }

        //主图
        StringBuilder url = new StringBuilder();
        // URLs are joined with commas in the grid's current order, so drag reordering decides the
        // image order sent to the server. An image still uploading has no URL yet, and submit
        // waits for it.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            // Every item carries a "url" key, whether it was added by onActivityResult or by
            // getData, so toString() has a value to work on.
            String u = mAdapter.getData().get(i).get("url").toString();
            if (TextUtils.isEmpty(u)) {
                ToastUtil.show("图片上传中，请稍候");
                return;
            }
            url.append(u);
            if (i < mAdapter.getData().size() - 1) {
                url.append(",");
            }
        }
        String pic_url = url.toString();
        // An empty main grid yields an empty string, which is rejected here.
        if (TextUtils.isEmpty(pic_url)) {
            ToastUtil.show("请上传商品主图");
            return;
        }

        //详情
        StringBuilder url2 = new StringBuilder();
        for (int i = 0; i < mAdapter2.getData().size(); i++) {
            // The detail urls are joined the same way, in the current drag order.
            String u = mAdapter2.getData().get(i).get("url").toString();
            if (TextUtils.isEmpty(u)) {
                ToastUtil.show("图片上传中，请稍候");
                return;
            }
            url2.append(u);
            if (i < mAdapter2.getData().size() - 1) {
                url2.append(",");
            }
        }
        String pic_url2 = url2.toString();
        // At least one detail image is required.
        if (TextUtils.isEmpty(pic_url2)) {
            ToastUtil.show("请上传商品详情图");
            return;
        }

        if (TextUtils.isEmpty(price)) {
            ToastUtil.show("请输入销售价格");
            return;
        }

        if (TextUtils.isEmpty(stock)) {
            ToastUtil.show("请输入商品库存");
            return;
        }

        if (switch_integral.isChecked()) {
            // The amount is required only while the integral switch is on.
            if (TextUtils.isEmpty(et_integral.getText().toString())) {
                ToastUtil.show("请输入使用白积分的金额");
                return;
            }
        }

        if (switch_time.isChecked()) {
            // Limited-time sale needs an end time. When the sale is off, rush_time is cleared so
            // that an earlier pick is not sent, and a new pick is needed if the switch is turned
            // back on.
            if (TextUtils.isEmpty(rush_time)) {
                ToastUtil.show("请选择活动结束时间");
                return;
            }
        } else {
            rush_time = "";
        }

        //处理积分最大抵用金额
        String integral_money = et_integral.getText().toString();
        // When the switch is off, the server gets is_integral 0 and an amount of "0", whatever the
        // field holds.
        int is_integral = 1;
        if (switch_integral.isChecked()) {
            //使用白积分抵
            is_integral = 1;
        } else {
            is_integral = 0;
            integral_money = "0";
        }

        // The dialog is dismissed in both callbacks.
        progressDiglogUtils.showLoadDialog("提交中...", true);
        MainHttpUtil.upO2OAct(
                mProductId,
                name,
                pic_url,
                pic_url2,
                price,
                stock,
                market_price,
                is_rush,
                rush_time,
                know,
                is_retreat,
                is_integral,
                integral_money,
                new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        progressDiglogUtils.dismiss();
                        // Code 0 opens a non-cancellable dialog whose text depends on whether this
                        // was an edit. Confirming closes the screen. Any other code shows the
                        // server message and keeps the form.
                        if (code == 0) {
                            String test = "上传成功！等待审核，您可以前往活动管理查看。";
                            if (!TextUtils.isEmpty(mProductId)) {
                                test = "编辑成功！等待审核，您可以前往活动管理查看。";
                            }
                            DialogUitl.showSimpleDialog(mContext, test, null, "知道了"
                                    , false, true, (dialog, content) -> {
                                        dialog.dismiss();
                                        finish();
                                    });
                        } else {
                            ToastUtil.show(msg);
                        }
                    }

                    @Override
                    public void onError() {
                        // A network failure leaves the form as it was, so the user can submit
                        // again.
                        super.onError();
                        progressDiglogUtils.dismiss();
                        ToastUtil.show("网络链接失败，请稍后再试！");
                    }
                });
    }

    /**
     * 获取活动商品数据
     */
    private void getData(String mProductId) {
        // Loads the stored product for editing. Any non-zero code shows the message and closes the
        // screen.
        progressDiglogUtils.showLoadDialog("请稍后...", true);
        MainHttpUtil.getActData(mProductId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    Gson gson = new Gson();
                    // Gson maps the JSON text in info onto ActDataBean, and its fields then go
                    // straight into the views.
                    mActDataBean = gson.fromJson(info, ActDataBean.class);
                    et_name.setText(mActDataBean.product_name);
                    et_price.setText(mActDataBean.price);
                    et_stock.setText(mActDataBean.current_cnt);
                    et_market_price.setText(mActDataBean.market_selling);
                    et_know.setText(mActDataBean.descript);

                    // rush_time arrives as seconds. mTime is rebuilt in milliseconds so the label
                    // and the picker match: "90" becomes 90,000 ms.
                    if (mActDataBean.is_rush == 1) {    //限时抢购
                        switch_time.setChecked(true);
                        is_rush = 1;
                        //时间
                        mTime = Long.valueOf(mActDataBean.rush_time) * 1000;
                        rush_time = mActDataBean.rush_time;
                        tv_time_end.setText(DateFormatUtils.long2Str(mTime, true));
                    } else {
                        switch_time.setChecked(false);
                        is_rush = 0;
                    }
                    if (mActDataBean.is_retreat == 1) { //退款
                        switch_refund.setChecked(true);
                    } else {
                        switch_refund.setChecked(false);
                    }

                    //主图
                    for (ActDataBean.MainImg img : mActDataBean.shop_goods_ma_img) {
                        Map item = new ArrayMap();
                        item.put("path", "");
                        item.put("url", img.pic_url);
                        item.put("name", "");
                        item.put("type", 1);
                        imagesMain.add(item);
                    }
                    //详情
                    for (ActDataBean.DetailsImg img : mActDataBean.shop_goods_details_img) {
                        Map item = new ArrayMap();
                        item.put("path", "");
                        item.put("url", img.pic_url);
                        item.put("name", "");
                        item.put("type", 1);
                        imagesDetails.add(item);
                    }

                    //白积分
                    switch_integral.setChecked(mActDataBean.is_integral == 1 ? true : false);
                    if (mActDataBean.is_integral == 1) {
                        rl_integral.setVisibility(View.VISIBLE);
                        et_integral.setText(mActDataBean.integral);
                    } else {
                        rl_integral.setVisibility(View.GONE);
                    }
                    // The lists were changed directly, so both adapters are told to redraw
                    // everything.
                    mAdapter.notifyDataSetChanged();
                    mAdapter2.notifyDataSetChanged();
                } else {
                    ToastUtil.show(msg);
                    finish();
                }
            }

            @Override
            public void onError() {
                super.onError();
                // On a network error the screen stays open, with the fields left as they were
                // before loading.
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败，请稍后再试！");
            }
        });
    }

}
