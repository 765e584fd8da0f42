package com.pelbelia.main.shop;

import android.content.Intent;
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
import com.pelbelia.common.utils.FileUtil;
import com.pelbelia.common.utils.PathUtil;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.shop.adapter.DragListener;
import com.pelbelia.main.shop.adapter.GoodsUploadAdapter;
import com.pelbelia.main.shop.adapter.GoodsUploadAdapter2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Uploads a good to my shop: its main pictures (GoodsUploadAdapter) and detail pictures
 * (GoodsUploadAdapter2), each picked, compressed, uploaded and reordered by dragging; its name,
 * price, points, stock and freight template (picked in FreightTemplateActivity). RESULT_OK tells
 * the caller a good was uploaded.
 */
public class GoodsUploadActivity extends AbsActivity implements View.OnClickListener,
        GoodsUploadAdapter.onAddPicClickListener, GoodsUploadAdapter.OnItemLongClickListener,
        GoodsUploadAdapter2.onAddPicClickListener2, GoodsUploadAdapter2.OnItemLongClickListener2 {

    private static final int REQUEST_CODE = 1001;
    private static final int REQUEST_CODE2 = 1002;
    private static final int REQUEST_FREIGHT = 1003;
    private EditText et_name;
    private EditText et_price;
    private EditText et_integral;
    private EditText et_stock;
    private TextView tv_freight;
    private TextView tv_hint;
    private GoodsUploadAdapter mAdapter;
    private GoodsUploadAdapter2 mAdapter2;
    private ItemTouchHelper mItemTouchHelper;
    private ItemTouchHelper mItemTouchHelper2;
    private String mFreightId;
    private String dataDirPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_upload;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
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
        DragListener dragListener = new DragListener() {
            @Override
            public void deleteState(boolean delete) {
            }

            @Override
            public void dragState(boolean start) {
                tv_hint.setVisibility(start ? View.VISIBLE : View.GONE);
            }
        };
        RecyclerView rv_main = findViewById(R.id.rv_main);
        rv_main.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new GoodsUploadAdapter(mContext, new ArrayList<>(), 9);
        mAdapter.setonAddPicClickListener(this);
        mAdapter.setItemLongClickListener(this);
        rv_main.setAdapter(mAdapter);
        mItemTouchHelper = dragHelper(mAdapter, mAdapter.getData(), GoodsUploadAdapter.ADDPIC, dragListener);
        mItemTouchHelper.attachToRecyclerView(rv_main);
        RecyclerView rv_details = findViewById(R.id.rv_details);
        rv_details.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter2 = new GoodsUploadAdapter2(mContext, new ArrayList<>(), 15);
        mAdapter2.setonAddPicClickListener2(this);
        mAdapter2.setItemLongClickListener2(this);
        rv_details.setAdapter(mAdapter2);
        mItemTouchHelper2 = dragHelper(mAdapter2, mAdapter2.getData(), GoodsUploadAdapter2.ADDPIC, dragListener);
        mItemTouchHelper2.attachToRecyclerView(rv_details);
    }

    /**
     * Long-press drag that moves one picture among the others; the add cell neither moves nor
     * takes a picture's place.
     */
    private ItemTouchHelper dragHelper(final RecyclerView.Adapter adapter, final List<Map> list, final int addPic,
                                       final DragListener dragListener) {
        return new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if (viewHolder.getItemViewType() == addPic) {
                    return 0;
                }
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                if (target.getItemViewType() == addPic) {
                    return false;
                }
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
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
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onAddPicClick(int num) {
        ImageSelector.builder().useCamera(true).setSingle(false).canPreview(true).setMaxSelectCount(num).start(this, REQUEST_CODE);
    }

    @Override
    public void onAddPicClick2(int num) {
        ImageSelector.builder().useCamera(true).setSingle(false).canPreview(true).setMaxSelectCount(num).start(this, REQUEST_CODE2);
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder holder, int position, View v) {
        mItemTouchHelper.startDrag(holder);
    }

    @Override
    public void onItemLongClick2(RecyclerView.ViewHolder holder, int position, View v) {
        mItemTouchHelper2.startDrag(holder);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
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
            if ((int) m.get("type") != 1) {
                return null;
            }
            urls.add(m.get("url").toString());
        }
        return TextUtils.join(",", urls);
    }

    private void submit() {
        String name = et_name.getText().toString().trim();
        String price = et_price.getText().toString().trim();
        String integral = et_integral.getText().toString().trim();
        String stock = et_stock.getText().toString().trim();
        String pics = joinUrls(mAdapter.getData());
        String detailPics = joinUrls(mAdapter2.getData());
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
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_FREIGHT && resultCode == RESULT_OK) {
            mFreightId = data.getStringExtra("FreeId");
            tv_freight.setText(data.getStringExtra("FreeName"));
        } else if (requestCode == REQUEST_CODE || requestCode == REQUEST_CODE2) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            if (images != null) {
                compressAndUpload(images, requestCode == REQUEST_CODE);
            }
        }
    }

    /**
     * Each picked picture enters its grid at once (type 0, uploading) and takes the server's URL
     * (type 1) when its upload answers; a failed upload leaves the grid.
     */
    private void compressAndUpload(List<String> images, final boolean main) {
        Luban.with(mContext)
                .load(images)
                .ignoreBy(100)
                .setTargetDir(dataDirPath)
                .setRenameListener(filePath -> StringUtil.getRandomName() + ".jpg")
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(final File file) {
                        Map item = new ArrayMap();
                        item.put("path", file.getPath());
                        item.put("url", "");
                        item.put("name", file.getName());
                        item.put("type", 0);
                        if (main) {
                            mAdapter.add(item);
                        } else {
                            mAdapter2.add(item);
                        }
                        MainHttpUtil.uploadCover(file, new HttpCallback() {
                            @Override
                            public void onSuccess(int code, String msg, String[] info) {
                                if (code == 0) {
                                    String url = JSON.parseObject(info[0]).getString("img");
                                    if (main) {
                                        mAdapter.replaceData(file.getName(), 1, url);
                                    } else {
                                        mAdapter2.replaceData(file.getName(), 1, url);
                                    }
                                } else {
                                    List<Map> list = main ? mAdapter.getData() : mAdapter2.getData();
                                    list.remove(item);
                                    if (main) {
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        mAdapter2.notifyDataSetChanged();
                                    }
                                    ToastUtil.show(msg);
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
