package com.ralmevo.zj_c;

/**
 * @Description:服务端参数
 */
public class ServerCode {
  //服务端返回参数
  public  static int CODE_SUCCESS=20000;//执行成功
  /**
   * These values must equal the codes the server returns. Success and other non-error outcomes are
   * 2xxxx. Failures are 5xxxx, grouped by hundreds per area. CODE_FAILD sits inside the 501xx
   * login range.
   */
  public  static int CODE_FAILD=50111;//执行失败

//  IM
  public  static int IM_CANNOT_USE=51001;//尚未开启通讯

//  文本
  public  static int CONTENT_FAILD=50000;//文本失败
  /**
   * Text failures use 500xx. 50001 is the sensitive-word rejection.
   */
  public  static int MESSAGE_SENSITIVE=50001;//敏感词

//  登录注册
  public  static int TOKEN_FAILD=50101;//token失效
  /**
   * Login and registration failures use 501xx.
   */
  public  static int QQ_LOGIN_FAILD=50102;//QQ登录
  public  static int WECHAT_LOGIN_FAILD=50103;//微信登录
  public  static int WB_LOGIN_FAILD=50104;//微博登录
  public  static int IPHONE_LOGIN_FAILD=50105;//手机登录
  public  static int USER_NO_EXISTENT=50106;//暂无用户
  public  static int USER_HAVE_EXISTENT=50107;//用户已存在
  public  static int USER_DISABLE=50108;//用户已禁用
  public  static int PASSWORD_FAILD=50109;//密码错误
  public  static int PHONE_FAILD=50110;//手机账号不存在
  public  static int VISIT_NO=50112;//禁止访问
  public  static int VISIT_SUPER=50113;//非法访问
  public  static int PASSWORD_ORIGINAL_FAILD=50114;//原密码错误
  public  static int USER_QUIT=50115;//退出登录

//  订单
  public  static int ORDER_PLACE_FAILD=50201;//下单失败
  /**
   * Order failures use 502xx.
   */
  public  static int ORDER_REFUND_FAILD=50202;//退款失败
  public  static int ORDER_IS_REFUND=50203;//已申请过退款，请勿重复操作
  public  static int ORDER_REFUND_CANNOT_PAY=50204;//退款中的订单无法支付
  public  static int ORDER_IS_USE=50205;//已使用的订单无法申请退款
  public  static int ORDER_CANNOT_REFUND=50206;//该订单状态无法申请退款
  public  static int ORDER_IS_OVERTIME=50207;//不是自取单，无需核销
  public  static int ORDER_NOT_REFUND=50208;//已拒绝退款
  public  static int ORDER_NOT_REFUSH=50209;//申请马上结束，已不可操作
  public  static int ACTIVITY_NO_INFORMATION=50210;//暂无该平台活动
  public  static int ACTIVITY_IS_FINISH=50211;//该活动已下班，请勿重复操作
  public  static int ORDER_NO_EXISTENCE=50212;//订单不存在
  public  static int ORDER_IS_PAY=50213;//订单已支付
  public  static int ORDER_IS_PAY_DIFFERENT=50214;//订单与支付信息不符，请重新核对操作
  public  static int ORDER_IS_TIMEOUT=50215;//支付超时，请重新支付
  public  static int ORDER_IS_PAY_FAILD=50216;//支付报文错误，请重新支付
  public  static int ORDER_IS_IME_LONG=50217;//支付报文过长，请重新支付

//  拼团
  public  static int GROUP_JOIN_SUCCESS=20305;//参加成功
  /**
   * The 2030x group codes are outcomes to branch on, not failures. They are declared out of
   * numeric order.
   */
  public  static int GROUP_JOIN_AND_ESTABLIST=20306;//已参加该拼团，请逐条查看
  public  static int GROUP_JOIN=20303;//改组已参加，请逐条查看
  public  static int GROUP_START=20302;//开团
  public  static int GROUP_START_SUCCESS=20304;//自己开团成功，请分享好友加入

  /**
   * Group failures use 503xx. 50309 has no constant.
   */
  public  static int GROUP_IS_EXISTENCE=50301;//该拼团已存在，无法重复创建
  public  static int GROUP_IS_MAKE=50302;//该拼团已接单，无法操作
  public  static int GROUP_IS_FULL=50303;//该拼团已成团，无法操作
  public  static int GROUP_IS_FINISH=50304;//该拼团已结束，无法操作
  public  static int GROUP_NO_EXISTENCE=50305;//超出商品库存容量，无法操作
  public  static int GROUP_NO_START=50306;//我方接手拼团，对方不可再操作
  public  static int GROUP_STOCK_INSUFFICIENT=50307;//该拼团商品库存不足,无法下单
  public  static int GROUP_NO_RULES=50308;//拼团规则不足，无法操作
  public  static int GROUP_NO_PAY=50310;//该拼团已结束，请勿支付
  public  static int GROUP_WAIT_SHARED=50311;//请分享后支付
  public  static int GROUP_NO_MEAL=50312;//暂无平台拼团利益，无需跟新

  //  美食随机数
  public  static int ESSAY_IS_FINISH=50501;//该美食随机数已结束，无法操作
  /**
   * The 505xx block. 50507 and 50508 both mean the item can no longer be paid for.
   */
  public  static int ESSAY_STOCK_INSUFFICIENT=50502;//该美食随机数商品库存不足,无法下单
  public  static int ESSAY_CANNOT_ORDER=50503;//该美食商品无法下单
  public  static int ESSAY_ONLINE_ONE=50504;//该美食商品仅限线上下单1个
  public  static int ESSAY_NO_MEAL=50505;//暂无可供选商品
  public  static int ESSAY_NO_EXISTENT=50506;//该美食商品已不存在
  public  static int ESSAY_NO_PAY=50507;//已下架，无法支付
 public  static int ESSAY_STOCK_PAY_FAILD=50508;//商品已下架，无法支付

//  订单核销
  public  static int ORDER_IS_EXISTENCE=50401;//无此订单
  /**
   * Order verification failures use 504xx, declared after the 505xx block.
   */
  public  static int ORDER_IS_FINISH=50402;//店家未上班，无法操作
  public  static int ORDER_NO_START=50403;//超出商品库存容量，无法操作
  public  static int ORDER_STOCK_INSUFFICIENT=50404;//该订单商品库存不足
  public  static int ORDER_NO_RULES=50405;//自提核销条件不足，无法操作
  public  static int ORDER_NO_MEAL=50406;//暂无平台拼团利益，无需跟新
  public  static int ORDER_NO_EXISTENT=50407;//该订单商品已不存在

  //  饭点
  public  static int FEED_FINISH=50701;//该拼团已结束
  //  支付
  public  static int PAY_FAILD=50601;//支付失败，请重新支付

//  商家
  public  static int SHOP_IS_AUTHENTICATION=50801;//用户未申请商户
  /**
   * Merchant failures use 508xx.
   */
  public  static int SHOP_NAME_IS_EXISTENCE=50802;//商户名称已存在
  public  static int SHOP_CARD_IS_EXISTENCE=50803;//商网关账户已存在
  public  static int SHOP_CARD_NUM_IS_MAX=50804;//店铺开发网关账户已满5个
  public  static int SHOP_CAPITAL_PROBLEM=50805;//存在账户资金
  public  static int SHOP_CAPITAL_FROZEN=50806;//资金冻结中
  public  static int SHOP_CAPITAL_INSUFFICIENT=50807;//账号资金不足
  public  static int SHOP_CAPITAL_NO_EXISTENCE=50808;//账号不存在
  public  static int SHOP_AUTHENTICATION_IS_EXISTENCE=50809;//已申请商户，请不要重复申请
  public  static int SHOP_NO_EXISTENCE=50810;//尚未有入驻平台商家
  public  static int SHOP_NO_ADOPT=50811;//申请商户已被拒绝
  public  static int SHOP_PERFECT_INFORMATION=50812;//暂未选择经营类目，请完善经营信息


}
