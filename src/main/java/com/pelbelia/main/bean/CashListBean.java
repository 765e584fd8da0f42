/*
 * A plain holder for one withdrawal row. type and state are ints decoded by the codes above, so a
 * missing value reads as 0 (Alipay, in progress). The amount, time and out_biz_no stay as the
 * server's text.
 */
package com.pelbelia.main.bean;

/**
 * One withdrawal record. type: 0 Alipay, 1 WeChat, 2 bank card, 3 offline; state: 0 in progress,
 * 1 paid out, 2 returned.
 */
public class CashListBean {

    private int type;
    private String out_biz_no;
    private String addtime;
    private int state;
    /**
     * Kept as text, not a number, so nothing is rounded here.
     */
    private String amount;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOut_biz_no() {
        return out_biz_no;
    }

    public void setOut_biz_no(String out_biz_no) {
        this.out_biz_no = out_biz_no;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
