/*
 * Shows a referral screen: a header with the user's profile, invite code and recommender from the
 * myRecommend request, and a paged first-level list of referred members filtered by four
 * member-type tabs. Tapping a member who has referrals slides in a level-2 panel listing that
 * member's subordinates via getSubordinate, and tapping one of those opens a level-3 list the same
 * way. Each level keeps its own list, page counter, last visible row and end flag, and loads the
 * next page when scrolling stops at the bottom. Back presses and the back control close the
 * innermost open panel first. The header row shows the recommender dialog or offers to add a
 * recommender by code or phone, reloading the current tab on success.
 */
package com.pelbelia.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.MyRecommendAdapter;
import com.pelbelia.main.adapter.RecommendLevel2Adapter;
import com.pelbelia.main.custom.MyRecommendInfoDialog;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.model.RecommendDataModel;
import com.pelbelia.main.model.RecommendInfoModel;
import com.pelbelia.main.model.RecommendModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的推广
 */
public class MyRecommendActivity extends AbsActivity implements View.OnClickListener{

    private TextView tv_inv; //去推广
    /**
     * Four filter tabs: tv_member1 selects type 0, tv_member2 type 1, tv_member3 type 3 and
     * tv_member4 type 2, as both onClick and initMemberType map them.
     */
    private TextView tv_member1;
    private TextView tv_member2;
    private TextView tv_member3;
    private TextView tv_member4;
    private RoundedImageView rimg_head;//头像
    private ImageView img_memberType;
    private TextView tv_memberType;
    private TextView tv_name;
    private ImageView img_recommendType;
    private TextView tv_myInvCode;
    private TextView tv_recommendNum;
    private RecyclerView rv;//列表
    private FrameLayout fl_root;//空布局
    /**
     * Holds the first-level list; initData hides it and shows fl_root when page 1 comes back empty
     * or the server answers with code 1001.
     */
    private FrameLayout fl_list;
    private RelativeLayout rl_title;
    private LinearLayout ll_myRecommend;
    /**
     * Back control shown together with the level-2 panel; it stays visible while level 3 is open
     * and is hidden only by initLevel2View.
     */
    private TextView tv_levelBack;

    //二级列表视图相关
    private RelativeLayout rl_level2;
    private LinearLayout ll_leftLevel2; //左侧背景
    private RoundedImageView rimg_headLevel2;//头像
    private TextView tv_nameLevel2;
    private ImageView img_memberTypeLevel2;
    private TextView tv_memberTypeLevel2;
    private TextView tv_recommendNumLevel2;
    private TextView tv_phoneLevel2;
    private RecyclerView rv_level2;

    //三级列表视图相关
    private LinearLayout ll_userLevel3; //用户信息
    private RoundedImageView rimg_headLevel3;//头像
    private TextView tv_nameLevel3;
    private ImageView img_memberTypeLevel3;
    private TextView tv_memberTypeLevel3;
    private TextView tv_recommendNumLevel3;
    private TextView tv_phoneLevel3;
    private RecyclerView rv_level3;

    /**
     * Backing lists handed to the three adapters when they are built; the code only clears and
     * appends to them in place, then notifies the matching adapter.
     */
    private List<RecommendInfoModel> mList;
    private List<RecommendInfoModel> mListLevel2;
    private List<RecommendInfoModel> mListLevel3;
    /**
     * Last requested page per level, starting at 1; a scroll to the bottom increments the counter
     * before the request is sent.
     */
    private int page;
    private int pageLevel2;
    private int pageLevel3;
    /**
     * Index of the last visible row, recorded on every scroll and compared with the adapter's item
     * count once scrolling stops.
     */
    private int lastVisibleItemPosition;
    private int lastVisibleItemPositionLevel2;
    private int lastVisibleItemPositionLevel3;
    private int type = 0;//0全部；1，VIP；2，服务商；3，合伙人
    /**
     * Set once no more pages are expected; it blocks further paging and is copied into the
     * adapter's isEnd field each time it changes.
     */
    private boolean isEnd = false;
    /**
     * Track which overlay panels are open; back presses and tv_levelBack close level 3 first, then
     * level 2.
     */
    private boolean level2ViewIsShow = false;
    private boolean isEndLevel2 = false;
    private boolean level3ViewIsShow = false;
    private boolean isEndLevel3 = false;

    /**
     * Set from the clicked item's user_login and passed as the id to getSubordinate; it is null
     * until the first click, which makes getDataLevel2 return early.
     */
    private String memberLevel2Id; //二级用户id
    private String memberLevel3Id; //三级用户id

    private ProgressDiglogUtils progressDiglogUtils;

    /**
     * Stays null until a page-1 response carries a recommender with a mobile; showInfoDialog uses
     * that null to offer adding a recommender instead.
     */
    private MyRecommendInfoDialog infoDialog;

    private MyRecommendInfoDialog.Builder infoDialogBuilder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_recommend;
    }

    /**
     * Creates the lists and views, wires the first-level list, then calls initMemberType(0) only
     * after rv has its adapter, because initMemberType casts rv.getAdapter() and writes its
     * fields; the level-2 and level-3 panels are wired last.
     */
    @Override
    protected void main() {
        progressDiglogUtils=new ProgressDiglogUtils(mContext);
        mList=new ArrayList<>();
        mListLevel2=new ArrayList<>();
        mListLevel3=new ArrayList<>();
        initView();

        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        rv.setLayoutManager(layoutManager);
        final MyRecommendAdapter adapter = new MyRecommendAdapter(mContext,mList);
        adapter.setOnItemClickListener(new MyRecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, RecommendInfoModel bean) {
                // Members with no referrals of their own, recommend below 1, open nothing.
                if(bean.recommend<1){
                    return;
                }
                // The panel and back control slide in only when first opened; if the panel is
                // already open, only its contents are replaced.
                if(!level2ViewIsShow){
                    rl_level2.setVisibility(View.VISIBLE);
                    tv_levelBack.setVisibility(View.VISIBLE);
                    level2ViewIsShow=true;
                    Animation animation= AnimationUtils.loadAnimation(mContext,R.anim.view_left_show);
                    rl_level2.startAnimation(animation);
                    Animation animation1= AnimationUtils.loadAnimation(mContext,R.anim.view_left_show);
                    tv_levelBack.startAnimation(animation1);
                }
                tv_nameLevel2.setText(bean.user_nicename);
                ImgLoader.displayAvatar(mContext, bean.avatar, rimg_headLevel2);
                // isvip 0 to 3 maps to ordinary member, VIP, service provider and partner; types 2
                // and 3 use ic_vip3 and ic_vip2 respectively, and any other value leaves the
                // previous icon and label in place.
                switch (bean.isvip){
                    case 0:
                        img_memberTypeLevel2.setImageResource(R.mipmap.ic_vip0);
                        tv_memberTypeLevel2.setText("普通会员");
                        break;
                    case 1:
                        img_memberTypeLevel2.setImageResource(R.mipmap.ic_vip1);
                        tv_memberTypeLevel2.setText("VIP");
                        break;
                    case 2:
                        img_memberTypeLevel2.setImageResource(R.mipmap.ic_vip3);
                        tv_memberTypeLevel2.setText("服务商");
                        break;
                    case 3:
                        img_memberTypeLevel2.setImageResource(R.mipmap.ic_vip2);
                        tv_memberTypeLevel2.setText("合伙人");
                        break;
                }
                // Masks the phone as its first three and last four characters around four
                // asterisks, e.g. 12345678901 becomes 123****8901.
                tv_phoneLevel2.setText(bean.mobile.substring(0,3)+"****"+bean.mobile.substring(bean.mobile.length()-4));
                tv_recommendNumLevel2.setText("推广："+bean.recommend);
                // The level-2 list is emptied by initLevel2View when the panel closes, not here,
                // so results for this member are appended to whatever mListLevel2 currently holds.
                memberLevel2Id=bean.user_login;
                pageLevel2=1;
                getDataLevel2(pageLevel2,memberLevel2Id);
            }
        });
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page when scrolling stops with the last adapter row visible and
                // isEnd false; e.g. if the adapter reports 21 items, the last visible index must
                // be 20.
                if(newState==RecyclerView.SCROLL_STATE_IDLE&&
                        lastVisibleItemPosition+1==rv.getAdapter().getItemCount()&&!isEnd){
                    page++;
                    initData(page);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItemPosition=layoutManager.findLastVisibleItemPosition();
            }


        });

        initMemberType(0);
        initViewLevel2();
        initViewLevel3();
    }

    private void initView(){
        rl_title=findViewById(R.id.rl_title);
        // Pushes the title bar down by the status bar height so it is not drawn beneath it; the
        // params are cast, so rl_title's parent must be a RelativeLayout.
        int statusBarHeight=ScreenDimenUtil.getInstance().getStatusBarHeight();
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        layoutParams.setMargins(0,statusBarHeight,0,0);
        rl_title.setLayoutParams(layoutParams);

        tv_inv=(TextView)findViewById(R.id.tv_inv);
        ll_myRecommend=findViewById(R.id.ll_myRecommend);
        rimg_head=(RoundedImageView)findViewById(R.id.rimg_head);
        img_memberType=findViewById(R.id.img_memberType);
        img_recommendType=findViewById(R.id.img_recommendType);
        tv_memberType=findViewById(R.id.tv_memberType);
        tv_name=(TextView)findViewById(R.id.tv_name);
        tv_myInvCode=findViewById(R.id.tv_myInvCode);
        tv_recommendNum=(TextView)findViewById(R.id.tv_recommendNum);
        rv=(RecyclerView)findViewById(R.id.rv);

        tv_member1=findViewById(R.id.tv_member1);
        tv_member2=findViewById(R.id.tv_member2);
        tv_member3=findViewById(R.id.tv_member3);
        tv_member4=findViewById(R.id.tv_member4);

        tv_levelBack=findViewById(R.id.tv_levelBack);

        fl_root=findViewById(R.id.fl_root);
        fl_list=findViewById(R.id.fl_list);

        // All seven views share this activity's onClick, which tells them apart by identity.
        tv_member1.setOnClickListener(this);
        tv_member2.setOnClickListener(this);
        tv_member3.setOnClickListener(this);
        tv_member4.setOnClickListener(this);
        tv_inv.setOnClickListener(this);
        tv_levelBack.setOnClickListener(this);
        ll_myRecommend.setOnClickListener(this);

    }

    /**
     * Requests page p of the referrals for the current type; the callback fills the header only
     * for page 1 and appends list items for every page.
     */
    private void initData(final int p){
        MainHttpUtil.myRecommend(p,type,new HttpCallback(){
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only codes 0 and 1001 are handled: 1001 shows the empty layout, and any other
                // code changes nothing.
                if(code==0) {
                    RecommendModel recommendModel = new Gson().fromJson(info[0], RecommendModel.class);
                    // The header (avatar, name, referral count, invite code, member badge) is
                    // refreshed only from the first page, so later pages do not redraw it.
                    if(p==1){
                        ImgLoader.displayAvatar(mContext,recommendModel.avatar,rimg_head);
                        tv_name.setText(recommendModel.user_nicename);
                        tv_recommendNum.setText("推荐："+recommendModel.recommend);
                        tv_myInvCode.setText("我的邀请码："+recommendModel.user_login);
                        switch (recommendModel.isvip){
                            case 0:
                                img_memberType.setImageResource(R.mipmap.ic_vip0);
                                tv_memberType.setText("普通会员");
                                tv_memberType.setBackgroundResource(R.drawable.bg_vip_color_0);
                                break;
                            case 1:
                                img_memberType.setImageResource(R.mipmap.ic_vip1);
                                tv_memberType.setText("VIP");
                                tv_memberType.setBackgroundResource(R.drawable.bg_vip_color_1);
                                break;
                            case 2:
                                img_memberType.setImageResource(R.mipmap.ic_vip3);
                                tv_memberType.setText("服务商");
                                tv_memberType.setBackgroundResource(R.drawable.bg_vip_color_3);
                                break;
                            case 3:
                                img_memberType.setImageResource(R.mipmap.ic_vip2);
                                tv_memberType.setText("合伙人");
                                tv_memberType.setBackgroundResource(R.drawable.bg_vip_color_2);
                                break;
                        }

                        // Only the recommender's badge icon is set here; the other recommender
                        // details go into the info dialog.
                        switch (recommendModel.my_recommender.isvip){
                            case 0:
                                img_recommendType.setImageResource(R.mipmap.ic_vip0);
                                break;
                            case 1:
                                img_recommendType.setImageResource(R.mipmap.ic_vip1);
                                break;
                            case 2:
                                img_recommendType.setImageResource(R.mipmap.ic_vip3);
                                break;
                            case 3:
                                img_recommendType.setImageResource(R.mipmap.ic_vip2);
                                break;
                        }

                        // A recommender without a mobile builds no dialog, so infoDialog keeps its
                        // previous value, which is null on the first load.
                        if(recommendModel.my_recommender.mobile!=null){
                            initRecommendInfoDialog(recommendModel.my_recommender);
                        }


                        // Hides the empty layout before the list branch below decides whether it
                        // must show again.
                        fl_root.setVisibility(View.GONE);
                    }

                    // Page 1 with no items shows the empty layout instead of the list, and nothing
                    // is appended.
                    if(p==1&&recommendModel.data.size()==0){
                        fl_list.setVisibility(View.GONE);
                        fl_root.setVisibility(View.VISIBLE);
                    }else {
                        // A first page under 20 items is taken as the only page: isEnd stops
                        // further requests and the row at mList.size(), just past the loaded
                        // items, is refreshed so the adapter picks up the new flag.
                        if(p==1&&recommendModel.data.size()<20){
                            fl_list.setVisibility(View.VISIBLE);
                            MyRecommendAdapter adapter= (MyRecommendAdapter) rv.getAdapter();
                            isEnd=true;
                            adapter.isEnd=isEnd;
                            rv.getAdapter().notifyItemChanged(mList.size());
                        }else if(p>1&&recommendModel.data.size()==0){
                            fl_list.setVisibility(View.VISIBLE);
                            MyRecommendAdapter adapter= (MyRecommendAdapter) rv.getAdapter();
                            isEnd=true;
                            adapter.isEnd=isEnd;
                            rv.getAdapter().notifyItemChanged(mList.size());
                        }else {
                            fl_list.setVisibility(View.VISIBLE);
                            // Announces removal of position mList.size() before new items are
                            // appended; the full notifyDataSetChanged below then rebinds every
                            // row.
                            rv.getAdapter().notifyItemRemoved(mList.size());
                        }
                        // New items go after existing ones; page 2 with 20 items on top of 20
                        // loaded grows mList to 40.
                        for(RecommendInfoModel item:recommendModel.data){
                            mList.add(item);
                        }
                        rv.getAdapter().notifyDataSetChanged();
                    }
                }else if(code==1001){
                    fl_list.setVisibility(View.GONE);
                    fl_root.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each tab returns early when its type is already selected, so re-tapping does not reload;
        // switching type reloads the list and closes both overlay panels.
        if(view==tv_member1){
            if(type==0){
                return;
            }
            initMemberType(0);
            initLevel2View();
            initLevel3View();
        }else if(view==tv_member2){
            if(type==1){
                return;
            }
            initMemberType(1);
            initLevel2View();
            initLevel3View();
        }else if(view==tv_member3){
            if(type==3){
                return;
            }
            initMemberType(3);
            initLevel2View();
            initLevel3View();
        }else if(view==tv_member4){
            if(type==2){
                return;
            }
            initMemberType(2);
            initLevel2View();
            initLevel3View();
        }else if(view==tv_inv){
            startActivity(new Intent(mContext,ShareImgActivity.class));
        }else if(view==tv_levelBack){
            if(level3ViewIsShow){
                initLevel3View();
            }else if(level2ViewIsShow){
                initLevel2View();
            }
        }else if(view==ll_myRecommend){
            showInfoDialog();
        }
    }

    /**
     * Resets the list to page 1 of type t and highlights the matching tab; every tab is first
     * painted unselected so exactly one ends highlighted for types 0 to 3.
     */
    private void initMemberType(int t){
        tv_member1.setTextColor(getResources().getColor(R.color.color_33));
        tv_member1.setBackgroundColor(getResources().getColor(R.color.white));
        tv_member2.setTextColor(getResources().getColor(R.color.color_33));
        tv_member2.setBackgroundColor(getResources().getColor(R.color.white));
        tv_member3.setTextColor(getResources().getColor(R.color.color_33));
        tv_member3.setBackgroundColor(getResources().getColor(R.color.white));
        tv_member4.setTextColor(getResources().getColor(R.color.color_33));
        tv_member4.setBackgroundColor(getResources().getColor(R.color.white));
        // The list is cleared and the adapter notified before the request, so rows of the previous
        // type disappear at once; isEnd is reset so paging works again for the new type.
        mList.clear();
        page=1;
        type=t;

        MyRecommendAdapter adapter= (MyRecommendAdapter) rv.getAdapter();
        isEnd=false;
        adapter.isEnd=isEnd;
        adapter.type=t;
        rv.getAdapter().notifyDataSetChanged();

        // The request is asynchronous; the tab colours below are applied before its reply arrives.
        initData(page);

        // Types 2 and 3 map to tv_member4 and tv_member3, matching the tab mapping in onClick.
        switch (type){
            case 0:
                tv_member1.setTextColor(getResources().getColor(R.color.white));
                tv_member1.setBackgroundColor(getResources().getColor(R.color.color_d1));
                break;
            case 1:
                tv_member2.setTextColor(getResources().getColor(R.color.white));
                tv_member2.setBackgroundColor(getResources().getColor(R.color.color_d1));
                break;
            case 2:
                tv_member4.setTextColor(getResources().getColor(R.color.white));
                tv_member4.setBackgroundColor(getResources().getColor(R.color.color_d1));
                break;
            case 3:
                tv_member3.setTextColor(getResources().getColor(R.color.white));
                tv_member3.setBackgroundColor(getResources().getColor(R.color.color_d1));
                break;
        }
    }

    private void initViewLevel2(){
        rl_level2=findViewById(R.id.rl_level2);
        ll_leftLevel2=findViewById(R.id.ll_leftLevel2);
        rimg_headLevel2=findViewById(R.id.rimg_headLevel2);
        tv_nameLevel2=findViewById(R.id.tv_nameLevel2);
        tv_memberTypeLevel2=findViewById(R.id.tv_memberTypeLevel2);
        tv_recommendNumLevel2=findViewById(R.id.tv_recommendNumLevel2);
        tv_phoneLevel2=findViewById(R.id.tv_phoneLevel2);
        img_memberTypeLevel2=findViewById(R.id.img_memberTypeLevel2);
        rv_level2=findViewById(R.id.rv_level2);

        // Returning true consumes every touch on the level-2 panel, so touches on it do not pass
        // through to views underneath.
        rl_level2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        final LinearLayoutManager layoutManager2=new LinearLayoutManager(mContext);
        rv_level2.setLayoutManager(layoutManager2);
        // Level 2 passes 2 as the third argument to RecommendLevel2Adapter; level 3 uses the same
        // adapter class with 3.
        final RecommendLevel2Adapter adapter = new RecommendLevel2Adapter(mContext,mListLevel2,2);
        adapter.setOnItemClickListener(new RecommendLevel2Adapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, RecommendInfoModel bean) {
                // As at level 1, members with no referrals cannot be opened.
                if(bean.recommend<1){
                    return;
                }
                // Level 3 has two parts animated from opposite sides: the list with view_left_show
                // and the user card with view_right_show.
                if(!level3ViewIsShow){
                    rv_level3.setVisibility(View.VISIBLE);
                    ll_userLevel3.setVisibility(View.VISIBLE);
                    Animation animation= AnimationUtils.loadAnimation(mContext,R.anim.view_left_show);
                    rv_level3.startAnimation(animation);
                    Animation animation1= AnimationUtils.loadAnimation(mContext,R.anim.view_right_show);
                    ll_userLevel3.startAnimation(animation1);
                    level3ViewIsShow=true;
                }
                tv_nameLevel3.setText(bean.user_nicename);
                ImgLoader.display(mContext, bean.avatar, rimg_headLevel3);
                switch (bean.isvip){
                    case 0:
                        img_memberTypeLevel3.setImageResource(R.mipmap.ic_vip0);
                        tv_memberTypeLevel3.setText("普通会员");
                        break;
                    case 1:
                        img_memberTypeLevel3.setImageResource(R.mipmap.ic_vip1);
                        tv_memberTypeLevel3.setText("VIP");
                        break;
                    case 2:
                        img_memberTypeLevel3.setImageResource(R.mipmap.ic_vip3);
                        tv_memberTypeLevel3.setText("服务商");
                        break;
                    case 3:
                        img_memberTypeLevel3.setImageResource(R.mipmap.ic_vip2);
                        tv_memberTypeLevel3.setText("合伙人");
                        break;
                }
                tv_phoneLevel3.setText(bean.mobile.substring(0,3)+"****"+bean.mobile.substring(bean.mobile.length()-4));
                tv_recommendNumLevel3.setText("推广："+bean.recommend);
                memberLevel3Id=bean.user_login;
                // Unlike level 2, the level-3 list, end flag and page are reset on every click, so
                // choosing another member replaces its rows rather than appending to them.
                mListLevel3.clear();
                isEndLevel3=false;
                ((RecommendLevel2Adapter) rv_level3.getAdapter()).isEnd=isEndLevel3;
                rv_level3.getAdapter().notifyDataSetChanged();
                pageLevel3=1;
                //获取三级层级的下级推荐列表
                getDataLevel3(pageLevel3,memberLevel3Id);
            }
        });
        rv_level2.setAdapter(adapter);
        rv_level2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Same bottom-of-list paging as level 1, but for the selected level-2 member.
                if(newState==RecyclerView.SCROLL_STATE_IDLE&&
                        lastVisibleItemPositionLevel2+1==rv_level2.getAdapter().getItemCount()&&
                        !isEndLevel2){
                    pageLevel2++;
                    getDataLevel2(pageLevel2,memberLevel2Id);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItemPositionLevel2=layoutManager2.findLastVisibleItemPosition();
            }


        });
    }

    /**
     * Binds the level-3 views; its adapter gets no item click listener, so level 3 is the deepest
     * level that can be opened.
     */
    private void initViewLevel3(){
        ll_userLevel3=findViewById(R.id.ll_userLevel3);
        rimg_headLevel3=findViewById(R.id.rimg_headLevel3);
        tv_nameLevel3=findViewById(R.id.tv_nameLevel3);
        tv_memberTypeLevel3=findViewById(R.id.tv_memberTypeLevel3);
        tv_recommendNumLevel3=findViewById(R.id.tv_recommendNumLevel3);
        tv_phoneLevel3=findViewById(R.id.tv_phoneLevel3);
        img_memberTypeLevel3=findViewById(R.id.img_memberTypeLevel3);
        rv_level3=findViewById(R.id.rv_level3);

        final LinearLayoutManager layoutManager3=new LinearLayoutManager(mContext);
        rv_level3.setLayoutManager(layoutManager3);
        RecommendLevel2Adapter adapter = new RecommendLevel2Adapter(mContext,mListLevel3,3);
        rv_level3.setAdapter(adapter);
        rv_level3.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState==RecyclerView.SCROLL_STATE_IDLE&&
                        lastVisibleItemPositionLevel3+1==rv_level3.getAdapter().getItemCount()&&
                        !isEndLevel3){
                    pageLevel3++;
                    getDataLevel3(pageLevel3,memberLevel3Id);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItemPositionLevel3=layoutManager3.findLastVisibleItemPosition();
            }


        });
    }

    /**
     * Fetches page p of the subordinates of id into the level-2 list; a null id, meaning no member
     * has been chosen yet, sends no request.
     */
    private void getDataLevel2(final int p, String id){
        if(id==null){ return; }
        MainHttpUtil.getSubordinate(p, id, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if(code==0){
                    RecommendDataModel dataModel=new Gson().fromJson(info[0],RecommendDataModel.class);
                    // An empty first page returns without touching the list or flags, so the panel
                    // shows no rows and isEndLevel2 stays false.
                    if(p==1&&dataModel.data.size()==0){
                        return;
                    }
                    // Same end-of-paging rules as initData: a short first page or an empty later
                    // page sets isEndLevel2 and refreshes the row at mListLevel2.size().
                    if(p==1&&dataModel.data.size()<20){
                        RecommendLevel2Adapter adapter= (RecommendLevel2Adapter) rv_level2.getAdapter();
                        isEndLevel2=true;
                        adapter.isEnd=isEndLevel2;
                        rv_level2.getAdapter().notifyItemChanged(mListLevel2.size());
                    }else if(p>1&&dataModel.data.size()==0){
                        RecommendLevel2Adapter adapter= (RecommendLevel2Adapter) rv_level2.getAdapter();
                        isEndLevel2=true;
                        adapter.isEnd=isEndLevel2;
                        rv_level2.getAdapter().notifyItemChanged(mListLevel2.size());
                    }else {
                        rv_level2.getAdapter().notifyItemRemoved(mListLevel2.size());
                    }
                    for(RecommendInfoModel item:dataModel.data){
                        mListLevel2.add(item);
                    }
                    rv_level2.getAdapter().notifyDataSetChanged();
                }else {
                    // On an error code the page counter is stepped back so the next scroll retries
                    // the same page; the p==pageLevel2 check skips this once the counter has
                    // moved, e.g. reset to 1 by closing the panel. With pageLevel2 at 3 and page 3
                    // failing, it returns to 2 and the next scroll asks for 3 again.
                    if(p>1&&p==pageLevel2){
                        pageLevel2--;
                    }
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.show("请求失败，请返回重试！");
            }
        });
    }

    /**
     * Same flow as getDataLevel2, applied to the level-3 list, isEndLevel3 and pageLevel3.
     */
    private void getDataLevel3(final int p, String id){
        if(id==null){ return; }
        MainHttpUtil.getSubordinate(p, id, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if(code==0){
                    RecommendDataModel dataModel=new Gson().fromJson(info[0],RecommendDataModel.class);
                    if(p==1&&dataModel.data.size()==0){
                        return;
                    }
                    if(p==1&&dataModel.data.size()<20){
                        RecommendLevel2Adapter adapter= (RecommendLevel2Adapter) rv_level3.getAdapter();
                        isEndLevel3=true;
                        adapter.isEnd=isEndLevel3;
                        rv_level3.getAdapter().notifyItemChanged(mListLevel3.size());
                    }else if(p>1&&dataModel.data.size()==0){
                        RecommendLevel2Adapter adapter= (RecommendLevel2Adapter) rv_level3.getAdapter();
                        isEndLevel3=true;
                        adapter.isEnd=isEndLevel3;
                        rv_level3.getAdapter().notifyItemChanged(mListLevel3.size());
                    }else {
                        rv_level3.getAdapter().notifyItemRemoved(mListLevel3.size());
                    }
                    for(RecommendInfoModel item:dataModel.data){
                        mListLevel3.add(item);
                    }
                    rv_level3.getAdapter().notifyDataSetChanged();
                }else {
                    if(p>1&&p==pageLevel3){
                        pageLevel3--;
                    }
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.show("请求失败，请返回重试！");
            }
        });
    }

    /**
     * Back closes the level-3 panel first, then level 2, and only leaves the screen when neither
     * is open.
     */
    @Override
    public void onBackPressed() {
        if(level3ViewIsShow){
            initLevel3View();
        }else if(level2ViewIsShow){
            initLevel2View();
        }else {
            super.onBackPressed();
        }
    }


    /**
     * Closes the level-2 panel and resets its paging state; it returns at once when the panel is
     * not open, so onClick can call it unconditionally.
     */
    private void initLevel2View(){
        if(!level2ViewIsShow){ return; }
        // The list is emptied without notifying the adapter while the panel hides; the next open
        // appends fresh results to the empty list.
        mListLevel2.clear();
        RecommendLevel2Adapter adapter= (RecommendLevel2Adapter) rv_level2.getAdapter();
        isEndLevel2=false;
        adapter.isEnd=isEndLevel2;
        pageLevel2=1;
        // Visibility becomes GONE only when the slide-out animation ends, so the panel stays drawn
        // while it animates.
        if(rl_level2.getVisibility()==View.VISIBLE){
            Animation animation= AnimationUtils.loadAnimation(mContext,R.anim.view_right_hide);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rl_level2.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rl_level2.startAnimation(animation);
        }

        // The back control is hidden only along with level 2, which keeps it available while level
        // 3 is open.
        if(tv_levelBack.getVisibility()==View.VISIBLE){
            Animation animation= AnimationUtils.loadAnimation(mContext,R.anim.view_right_hide);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tv_levelBack.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            tv_levelBack.startAnimation(animation);
        }
        // The flag is cleared at once, before the animations finish, so a new item click can
        // reopen the panel immediately.
        level2ViewIsShow=false;
    }

    /**
     * Closes the level-3 list and user card and resets pageLevel3 and isEndLevel3; like
     * initLevel2View it does nothing unless the panel is open.
     */
    private void initLevel3View(){
        if(!level3ViewIsShow){ return; }
        mListLevel3.clear();
        RecommendLevel2Adapter adapter= (RecommendLevel2Adapter) rv_level3.getAdapter();
        isEndLevel3=false;
        adapter.isEnd=isEndLevel3;
        pageLevel3=1;
        if(rv_level3.getVisibility()==View.VISIBLE){
            Animation animation= AnimationUtils.loadAnimation(mContext,R.anim.view_right_hide);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rv_level3.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rv_level3.startAnimation(animation);
        }

        if(ll_userLevel3.getVisibility()==View.VISIBLE){
            // The user card leaves with view_left_hide, mirroring the right-side animation it
            // entered with.
            Animation animation= AnimationUtils.loadAnimation(mContext,R.anim.view_left_hide);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ll_userLevel3.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            ll_userLevel3.startAnimation(animation);
        }
        level3ViewIsShow=false;
    }

    /**
     * 初始化用户信息的dialog
     * @param recommendInfo 内容实体类
     */
    private void initRecommendInfoDialog(RecommendModel.MyRecommendInfoModel recommendInfo){
        // A new builder and dialog are made on every first-page load that carries a recommender
        // with a mobile, so the dialog reflects the latest reply; it is made cancelable.
        infoDialogBuilder=new MyRecommendInfoDialog.Builder(this,recommendInfo);
        infoDialog=infoDialogBuilder.create();
        infoDialog.setCancelable(true);
    }

    /**
     * 显示dialog
     */
    private void showInfoDialog(){
        // A null infoDialog means no recommender was loaded, so the user is asked whether to add
        // one; confirming opens the input dialog through showDialog.
        if(infoDialog!=null) {
            infoDialog.show();
        }else {
            DialogUitl.showSimpleDialog(mContext, "您还没有推荐人！可以手动添加推荐人，是否现在添加？",
                    "取消", "添加", true, true, new DialogUitl.SimpleCallback() {
                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            dialog.dismiss();
                            showDialog();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests under the tags myRecommend and getSubordinate before the
        // activity is torn down.
        MainHttpUtil.cancel("myRecommend");
        MainHttpUtil.cancel("getSubordinate");
        super.onDestroy();
    }

    /**
     * 显示添加推荐人的输入框
     */
    private void showDialog(){
        // The loading dialog opens before the input dialog and is dismissed only from the
        // setRecommendCode callbacks.
        progressDiglogUtils.showLoadDialog("请稍后...",true);
        DialogUitl.showSimpleInputDialog(mContext, "添加推荐人", "请输入推荐码或手机号",
                0, 13, new DialogUitl.SimpleCallback() {
                    @Override
                    public void onConfirmClick(Dialog dialog, String content) {
                        // An empty entry shows a toast and returns without closing the input
                        // dialog, so the user can type again.
                        if(content.length()==0){
                            ToastUtil.show("请输入推荐码或手机号");
                            return;
                        }
                        MainHttpUtil.setRecommendCode(content, new HttpCallback() {
                            @Override
                            public void onSuccess(int code, String msg, String[] info) {
                                progressDiglogUtils.dismiss();
                                if (code == 0) {
                                    ToastUtil.show("填写成功");
                                    // On success the current tab is reloaded from page 1, which
                                    // also refetches the header and rebuilds the recommender
                                    // dialog; the input dialog is then closed.
                                    initMemberType(type);
                                    dialog.dismiss();
                                }else {
                                    // On an error code the server message is shown and the input
                                    // dialog stays open for another try.
                                    ToastUtil.show(msg);
                                }
                            }

                            @Override
                            public void onError() {
                                super.onError();
                                progressDiglogUtils.dismiss();
                                ToastUtil.show("网络链接失败！请稍后再试。");
                            }
                        });
                    }
                });
    }
}
