/*
 * Carries a set of account, order-count and room values as a Parcelable so they can be written to
 * and read back from a Parcel. The Parcel constructor and writeToParcel handle the same 22 fields,
 * 9 strings and 13 ints, in one fixed order, and CREATOR rebuilds instances from that stream.
 * Everything else is plain getters and setters with no checks.
 */
package com.pelbelia.main.live.util;

import android.os.Parcel;
import android.os.Parcelable;

public class AnchorBean implements Parcelable {

    /**
     * The String fields are stored and parceled as they are; this class never parses or formats
     * them, and null passes through because Parcel.writeString and readString carry null.
     */
    private String account_balance;
    /**
     * Int fields stay 0 until a value is read from a Parcel or set.
     */
    private int order_today;
    private String room_autograph;
    private String room_number_id;
    private String settlement;
    private String videomoney;
    private String reduce_balance;
    private int stay_delivery;
    private int stay_pay;
    private int stay_take_over;
    /**
     * Flags such as is_live_money, is_type, isdeposit and isshopcheck are plain ints, so any int
     * value survives parceling, not only 0 or 1.
     */
    private int is_live_money;
    private int money;
    private int type;
    private int is_type;
    private String depositmoney;
    private int videoclass;
    private int isdeposit;
    private String deposit;
    private int givevideouser;
    private String nickname;
    private int isshopcheck;
    private int agentclass;

    /**
     * The only declared constructor must read values in exactly the order writeToParcel writes
     * them: a string, an int, five strings, seven ints, a string, two ints, a string, an int, a
     * string and two ints.
     */
    protected AnchorBean(Parcel in) {
        account_balance = in.readString();
        order_today = in.readInt();
        room_autograph = in.readString();
        room_number_id = in.readString();
        settlement = in.readString();
        videomoney = in.readString();
        reduce_balance = in.readString();
        stay_delivery = in.readInt();
        stay_pay = in.readInt();
        stay_take_over = in.readInt();
        is_live_money = in.readInt();
        money = in.readInt();
        type = in.readInt();
        is_type = in.readInt();
        depositmoney = in.readString();
        videoclass = in.readInt();
        isdeposit = in.readInt();
        deposit = in.readString();
        givevideouser = in.readInt();
        nickname = in.readString();
        isshopcheck = in.readInt();
        agentclass = in.readInt();
    }

    /**
     * Adding or reordering a field means changing this method and the Parcel constructor at the
     * same position; a mismatch makes every later read take the wrong slot, for example reading an
     * int where a string was written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account_balance);
        dest.writeInt(order_today);
        dest.writeString(room_autograph);
        dest.writeString(room_number_id);
        dest.writeString(settlement);
        dest.writeString(videomoney);
        dest.writeString(reduce_balance);
        dest.writeInt(stay_delivery);
        dest.writeInt(stay_pay);
        dest.writeInt(stay_take_over);
        dest.writeInt(is_live_money);
        dest.writeInt(money);
        dest.writeInt(type);
        dest.writeInt(is_type);
        dest.writeString(depositmoney);
        dest.writeInt(videoclass);
        dest.writeInt(isdeposit);
        dest.writeString(deposit);
        dest.writeInt(givevideouser);
        dest.writeString(nickname);
        dest.writeInt(isshopcheck);
        dest.writeInt(agentclass);
    }

    /**
     * Returns 0 because only strings and ints are written, with no file descriptors among them.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses CREATOR to rebuild single instances and, through newArray, arrays whose slots
     * start as null.
     */
    public static final Creator<AnchorBean> CREATOR = new Creator<AnchorBean>() {
        @Override
        public AnchorBean createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which moves the Parcel's read position past all
            // 22 values.
            return new AnchorBean(in);
        }

        @Override
        public AnchorBean[] newArray(int size) {
            return new AnchorBean[size];
        }
    };

    /**
     * The getters and setters below are plain pass-throughs: the setters accept any int and any
     * String, including null, and change nothing else in the object.
     */
    public String getAccount_balance() {
        return account_balance;
    }

    public void setAccount_balance(String account_balance) {
        this.account_balance = account_balance;
    }

    public int getOrder_today() {
        return order_today;
    }

    public void setOrder_today(int order_today) {
        this.order_today = order_today;
    }

    public String getRoom_autograph() {
        return room_autograph;
    }

    public void setRoom_autograph(String room_autograph) {
        this.room_autograph = room_autograph;
    }

    public String getRoom_number_id() {
        return room_number_id;
    }

    public void setRoom_number_id(String room_number_id) {
        this.room_number_id = room_number_id;
    }

    public String getSettlement() {
        return settlement;
    }

    public void setSettlement(String settlement) {
        this.settlement = settlement;
    }

    public String getVideomoney() {
        return videomoney;
    }

    public void setVideomoney(String videomoney) {
        this.videomoney = videomoney;
    }

    public String getReduce_balance() {
        return reduce_balance;
    }

    public void setReduce_balance(String reduce_balance) {
        this.reduce_balance = reduce_balance;
    }

    public int getStay_delivery() {
        return stay_delivery;
    }

    public void setStay_delivery(int stay_delivery) {
        this.stay_delivery = stay_delivery;
    }

    public int getStay_pay() {
        return stay_pay;
    }

    public void setStay_pay(int stay_pay) {
        this.stay_pay = stay_pay;
    }

    public int getStay_take_over() {
        return stay_take_over;
    }

    public void setStay_take_over(int stay_take_over) {
        this.stay_take_over = stay_take_over;
    }

    public int getIs_live_money() {
        return is_live_money;
    }

    public void setIs_live_money(int is_live_money) {
        this.is_live_money = is_live_money;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_type() {
        return is_type;
    }

    public void setIs_type(int is_type) {
        this.is_type = is_type;
    }

    public String getDepositmoney() {
        return depositmoney;
    }

    public void setDepositmoney(String depositmoney) {
        this.depositmoney = depositmoney;
    }

    public int getVideoclass() {
        return videoclass;
    }

    public void setVideoclass(int videoclass) {
        this.videoclass = videoclass;
    }

    public int getIsdeposit() {
        return isdeposit;
    }

    public void setIsdeposit(int isdeposit) {
        this.isdeposit = isdeposit;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public int getGivevideouser() {
        return givevideouser;
    }

    public void setGivevideouser(int givevideouser) {
        this.givevideouser = givevideouser;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getIsshopcheck() {
        return isshopcheck;
    }

    public void setIsshopcheck(int isshopcheck) {
        this.isshopcheck = isshopcheck;
    }

    public int getAgentclass() {
        return agentclass;
    }

    public void setAgentclass(int agentclass) {
        this.agentclass = agentclass;
    }
}
