/*
 * main() prepares the upload folder, binds the form and builds both picture adapters into the
 * inherited mAdapter and mAdapter2. grid() gives each adapter its own ItemTouchHelper, which the
 * long-press callbacks start and which reorders the adapter's data list in place. submit() later
 * reads those same lists through joinUrls, so the dragged order is the order sent to uploadGoods.
 * The freight template id arrives through onActivityResult and must be set before submit sends
 * anything.
 */
package com.pelbelia.main.shop;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.FileUtil;
import com.pelbelia.common.utils.PathUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.ActUploadActivity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.shop.adapter.DragListener;
import com.pelbelia.main.shop.adapter.GoodsUploadAdapter;
import com.pelbelia.main.shop.adapter.GoodsUploadAdapter2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uploads a good to my shop: its main pictures (GoodsUploadAdapter) and detail pictures
 * (GoodsUploadAdapter2), reordered by dragging; its name, price, points, stock and freight template
 * (picked in FreightTemplateActivity). RESULT_OK tells the caller a good was uploaded. The pictures
 * are picked, compressed and uploaded into the two grids as on ActUploadActivity, whose form this
 * screen replaces with its own (main() does not run the activity form's).
 */
public class GoodsUploadActivity extends ActUploadActivity {

    /**
     * Request code that onActivityResult matches to recognise the freight template screen's
     * answer.
     */
    private static final int REQUEST_FREIGHT = 1003;
    private EditText et_name;
    private EditText et_price;
    private EditText et_integral;
    private EditText et_stock;
    private TextView tv_freight;
    private TextView tv_hint;
    private ItemTouchHelper mItemTouchHelper;
    private ItemTouchHelper mItemTouchHelper2;
    private String mFreightId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_upload;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        // dataDirPath is inherited state, set to an upload folder in the app cache and created
        // here before any picture is picked.
        dataDirPath = PathUtil.getApplCacheDir(mContext).concat("/upload");
        FileUtil.mkdirs(dataDirPath);
        et_name = findViewById(R.id.et_name);
        et_price = findViewById(R.id.et_price);
        et_integral = findViewById(R.id.et_integral);
        et_stock = findViewById(R.id.et_stock);
        tv_freight = findViewById(R.id.tv_freight);
        tv_hint = findViewById(R.id.tv_hint);
        tv_freight.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        // One listener serves both grids: dragState shows tv_hint while a drag runs, and
        // deleteState is left empty.
        DragListener dragListener = new DragListener() {
            @Override
            public void deleteState(boolean delete) {
            }

            @Override
            public void dragState(boolean start) {
                tv_hint.setVisibility(start ? View.VISIBLE : View.GONE);
            }
        };
        mAdapter = new GoodsUploadAdapter(mContext, new ArrayList<>(), 9);
        // Taps on the add cell go to the add-picture handler this class inherits, and long presses
        // reach onItemLongClick below, which starts a drag.
        mAdapter.setonAddPicClickListener(this);
        mAdapter.setItemLongClickListener(this);
        // The list passed must be the adapter's own backing list, since onMove reorders it and
        // only notifies the adapter.
        mItemTouchHelper = grid(R.id.rv_main, mAdapter, mAdapter.getData(), GoodsUploadAdapter.ADDPIC, dragListener);
        // The detail grid repeats the same wiring through the *2 listener methods, so its long
        // presses reach onItemLongClick2 and mItemTouchHelper2.
        mAdapter2 = new GoodsUploadAdapter2(mContext, new ArrayList<>(), 15);
        mAdapter2.setonAddPicClickListener2(this);
        mAdapter2.setItemLongClickListener2(this);
        mItemTouchHelper2 = grid(R.id.rv_details, mAdapter2, mAdapter2.getData(), GoodsUploadAdapter2.ADDPIC, dragListener);
    }

    /**
     * Shows the adapter's pictures four a row in the grid rvId, with a long-press drag that moves one
     * picture among the others; the add cell neither moves nor takes a picture's place.
     */
    private ItemTouchHelper grid(int rvId, final RecyclerView.Adapter adapter, final List<Map> list, final int addPic,
                                 final DragListener dragListener) {
        RecyclerView rv = findViewById(rvId);
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.setAdapter(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Returning 0 for the add cell means it can never be picked up.
                if (viewHolder.getItemViewType() == addPic) {
                    return 0;
                }
                // Swipe flags are 0, so onSwiped never fires and pictures cannot be swiped away.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Refusing the add cell as a target keeps it where it is, so no picture lands in
                // its place.
                if (target.getItemViewType() == addPic) {
                    return false;
                }
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
                // Remove then insert moves one item, e.g. [A, B, C] with from 0 and to 2 becomes
                // [B, C, A], the same move notifyItemMoved then animates.
                list.add(to, list.remove(from));
                adapter.notifyItemMoved(from, to);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    dragListener.dragState(true);
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                dragListener.dragState(false);
                // After the drop every cell is rebound, so all cells refresh from the reordered
                // list rather than only the moved ones.
                adapter.notifyDataSetChanged();
            }
        });
        helper.attachToRecyclerView(rv);
        return helper;
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder holder, int position, View v) {
        // A long press in the main grid hands its holder to mItemTouchHelper to begin dragging.
        mItemTouchHelper.startDrag(holder);
    }

    @Override
    public void onItemLongClick2(RecyclerView.ViewHolder holder, int position, View v) {
        mItemTouchHelper2.startDrag(holder);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The template screen answers with RESULT_OK and its id and name, read in
        // onActivityResult.
        if (id == R.id.tv_freight) {
            startActivityForResult(new Intent(mContext, FreightTemplateActivity.class), REQUEST_FREIGHT);
        } else if (id == R.id.tv_submit && canClick()) {
            submit();
        }
    }

    /**
     * The uploaded URLs of a grid in its shown order, comma separated, or null while one is still
     * uploading.
     */
    private String joinUrls(List<Map> list) {
        List<String> urls = new ArrayList<>();
        for (Map m : list) {
            // Each entry must carry an Integer "type"; any value other than 1 makes the whole grid
            // count as still uploading.
            if ((int) m.get("type") != 1) {
                return null;
            }
            urls.add(m.get("url").toString());
        }
        // E.g. two finished pictures with urls u1 and u2 give "u1,u2"; an empty grid gives an
        // empty string, not null.
        return TextUtils.join(",", urls);
    }

    private void submit() {
        String name = et_name.getText().toString().trim();
        String price = et_price.getText().toString().trim();
        String integral = et_integral.getText().toString().trim();
        String stock = et_stock.getText().toString().trim();
        String pics = joinUrls(mAdapter.getData());
        String detailPics = joinUrls(mAdapter2.getData());
        // Checks run in this order: uploads finished, at least one main picture, name, price and
        // stock filled, then a freight template. Detail pictures and points may be empty, and
        // empty points are sent as "0".
        if (pics == null || detailPics == null) {
            ToastUtil.show("图片上传中，请稍候");
            return;
        }
        if (TextUtils.isEmpty(pics)) {
            ToastUtil.show("请上传商品主图");
            return;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(price) || TextUtils.isEmpty(stock)) {
            ToastUtil.show("请填写商品名称、价格和库存");
            return;
        }
        if (TextUtils.isEmpty(mFreightId)) {
            ToastUtil.show("请选择运费模板");
            return;
        }
        MainHttpUtil.uploadGoods(name, price, TextUtils.isEmpty(integral) ? "0" : integral, stock, mFreightId, pics, detailPics, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only code 0 finishes with RESULT_OK; any other code shows the server's message
                // and leaves the form filled for another try.
                if (code == 0) {
                    ToastUtil.show("商品已提交审核");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so requests started by the inherited code still get their results.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FREIGHT && resultCode == RESULT_OK && data != null) {
            mFreightId = data.getStringExtra("FreeId");
            tv_freight.setText(data.getStringExtra("FreeName"));
        }
    }
}
