package com.ralmevo.zj_c.chat;

/**
 * Payload of a custom IM message, carried as JSON. One class holds the fields of every message
 * kind, and custom_type names the kind using the codes listed below.
 */
public class CustomHelloMessage {
    public String team_id;         //团队id
    /**
     * Its meaning depends on relationType: a user id when 0, an order id when 1.
     */
    public long relationId;         //用户id  /订单id
    public int relationType;       //0用户 / 1订单

    public String businessID = "text_link";//该字段用于消息解析,因为所有的消息内容都是JSON，但是各个消息JSON字段不一样，所以消息解析的时候，主要该字段去解析不同的消息Bean
    public String card_userId;//用户唯一Id
    public String card_headImg;//头像路径
    public String card_nickName;//昵称
    public String card_type;//1为用户；2为网红
    public String custom_type; //消息类型
    public int activity_type;//活动类型 0用户 1网红

    //        0:订单消息
//        1:用户名片
//        2:活动
//        3:宝贝
//        4:带货
//        5:砍价
//        6:团体
//        7:拼团
//        8:私聊列表，我的宝贝
//美食订单
    public String order_goodsId;//商品id
    public String order_goodsName;//商品名称
    public String order_goodsPrice;//商品价格
    public String order_goodsResource;//商品资源
    public String order_goodsImg;//商品图片
    public String order_goodsNum;//数量
    public String order_goodsRemark;//备注
    public String order_goodsDelivery;//配送方式
    public String order_orderId;//订单id
    //点菜带货消息发送
    public String recommend_goodsId;//商品id
    public String recommend_goodsName;//商品名称
    public String recommend_goodsPrice;//商品价格
    public String recommend_goodsUnit;//商品单位
    public String recommend_goodsImg;//商品图片
    public String recommend_goodsOrigPrice;//商品原价
    public String recommend_type;//商品类型

    //商品砍价
    public String bargaining_goodsImg;//商品图片
    public String bargaining_goodsId;//商品id
    public String bargaining_goodsName;//商品名称
    public String bargaining_goodsPrice;//商品价格

    public long feedId;           //动态id
    public long shopId;   //店铺id


    public int version = 0;

}
