/*
 * Shows a bottom sheet of selectable rows: a tap toggles a row's select flag, select-all marks
 * every row, and confirm reports the chosen rows. The caller supplies the title, the list and an
 * ActionListener before showing, and initView reads the title and list once. Confirm sets a flag
 * and dismisses, and onDismiss turns that flag into one getDataString call with comma-joined ids
 * and names. The row objects are shared with the caller and the adapter, so the caller's list is
 * changed in place.
 */
package com.pelbelia.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelbelia.common.R;
import com.pelbelia.common.adapter.ListDataAdapter;
import com.pelbelia.common.bean.ListDataBean;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DpUtil;

import java.util.List;

public class ListDataDialog extends AbsDialogFragment implements OnItemClickListener<ListDataBean>, View.OnClickListener {
    private ListDataAdapter listDataAdapter;
    private List<ListDataBean> mList;
    private RecyclerView mRecyclerView;
    private TextView tv_confirm,tv_all,tv_cancel,tv_title;
    private ActionListener mActionListener;
    private String title;
    /**
     * Set only by the confirm button and cleared when read in onDismiss, so a later dismissal by
     * cancel, back press or outside touch reports nothing.
     */
    private boolean mConfirmed;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_list_data;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up and filled here, so setTitle and setList only take effect when
        // called before this point.
        initView();

    }



    private void initView(){
        tv_all = (TextView) mRootView.findViewById(R.id.tv_all);
        tv_cancel = (TextView) mRootView.findViewById(R.id.tv_cancel);
        tv_title = (TextView) mRootView.findViewById(R.id.tv_title);
        tv_confirm = (TextView) mRootView.findViewById(R.id.tv_confirm);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rv);
        tv_all.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The adapter gets the same list instance, so flipping a bean's flag here changes what the
        // adapter shows once it is told of the change.
        listDataAdapter = new ListDataAdapter(mContext, mList);
        listDataAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(listDataAdapter);
        tv_title.setText(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Keeps the caller's list itself, not a copy, so the select flags set in this dialog stay on
     * the caller's beans after it closes.
     */
    public void setList(List<ListDataBean> list) {
        mList = list;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is a fixed 500 dp converted to pixels; the sheet sits at the bottom edge and
        // spans the full width.
        params.height = DpUtil.dp2px(500);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

    }

    @Override
    public void onItemClick(ListDataBean bean, int position) {
        // The flag works as 0 for unselected and 1 for selected; a bean holding any other value is
        // left unchanged but is still passed to the adapter.
        if (bean.isSelect()==0) {
            bean.setSelect(1);
        } else if (bean.isSelect()==1) {
            bean.setSelect(0);
        }
        listDataAdapter.change(bean, position);
    }

    @Override
    public void onItemLongClick(ListDataBean bean, int position) {

    }

    @Override
    public void onClick(View v) {
        // When canClick returns false the click is dropped entirely, cancel included.
        if (!canClick()) {
            return;
        }
        if (v==tv_cancel) {
            dismiss();
        } else if (v==tv_all) {
            // Select-all only raises flags from 0 to 1 and never clears them, so pressing it twice
            // still leaves every row selected; one notifyDataSetChanged then redraws all rows.
            for (ListDataBean listDataBean:mList){
                if (listDataBean.isSelect()==0) {
                    listDataBean.setSelect(1);
                }
            }
            listDataAdapter.notifyDataSetChanged();
        } else if (v == tv_confirm) {
           // Confirm marks the result for delivery from onDismiss; cancel does not report it.
           mConfirmed = true;
           dismiss();
        }

    }

    public interface ActionListener {
        void getDataString(String ids, String name);
        void onItemClick(String ids, String name);
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDismiss can still run after this point. By then mActionListener is null, so init()
        // reports nothing.
        mContext = null;
        mActionListener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs on every dismissal, including back press and outside touch, because canCancel
        // returns true. The result is only delivered after confirm.
        if (mConfirmed) {
            mConfirmed = false;
            init();
        }
    }

    /**
     * The selected ids and names are joined with commas and the trailing comma is dropped. For
     * example, ids 3 and 7 give "3,7". With no selection, both strings are "". The listener must
     * have been set, or nothing is reported.
     */
    private void init(){
        //处理最后传递给接口的数据
        if (mList == null || mActionListener == null) {
            return;
        }
        StringBuilder sb=new StringBuilder();
        StringBuilder nameSb=new StringBuilder();
        for (int i = 0; i < mList.size(); i++) {
            ListDataBean listDataBean = mList.get(i);
            // Rows are taken in list order, so the joined strings follow the list order, not the
            // order in which rows were tapped.
            if (listDataBean.isSelect() == 1) {
                sb.append(listDataBean.getId());
                sb.append(",");
                nameSb.append(listDataBean.getName());
                nameSb.append(",");
            }
        }
        String typecode = "";
        String typename = "";
        if (sb.length() > 0) {
            typecode = sb.deleteCharAt(sb.length() - 1).toString();
        }
        if (nameSb.length() > 0) {
            typename = nameSb.deleteCharAt(nameSb.length() - 1).toString();
        }
        mActionListener.getDataString(typecode,typename);
    }

}
