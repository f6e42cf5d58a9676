/*
 * Serializable order record the game fills in; order_no is written back once the account service
 * has created the order.
 */
package com.galratro.core.common.bean;

import java.io.Serializable;

/**
 * 一笔游戏订单
 */
public class PayInfo implements Serializable {
    /**
     * The game's own trade number, sent as out_trade_no when the order is created.
     */
    public String out_trade_no;
    /**
     * Sent to the server as decimal text through String.valueOf.
     */
    public int total_charge;
    public String product_id;
    public String product_name;
    public int product_amount;
    public String product_desc;
    public String role_id;
    public String role_name;
    public String role_level;
    public int balance;
    public String vip_level;
    public String party_name;
    public String server_id;
    public String server_name;
    public String extend;
    /** 账号服务创建的订单号 */
    public String order_no;
}
