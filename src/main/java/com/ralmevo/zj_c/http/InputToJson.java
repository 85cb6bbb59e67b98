/*
 * Builds the JSON text of request bodies, with one static method per server action and no state
 * kept between calls. Most methods fill a fresh org.json JSONObject with their arguments under
 * fixed key names and return its compact text through String.valueOf. The addBlack overloads and
 * upDataPrivacy instead hand a whole model object to a new Gson instance. The results are JSON
 * strings, matching the application/json media type that NetUtils.postHttpGetBuilder sets.
 */
package com.ralmevo.zj_c.http;

import com.google.gson.Gson;
import com.ralmevo.zj_c.home.UserLog;
import com.ralmevo.zj_c.home.shop_home.BlackListEnty;
import com.ralmevo.zj_c.my.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In every JSONObject method here, a null argument drops its key instead of writing JSON null,
 * because JSONObject.put with a null value removes the mapping, so the server sees the field as
 * absent.
 */
public class InputToJson {


    /**
     * 验证码登录
     * @param phone
     * @param phoneCode
     * @return
     */

    public  static  String loginByCode (String phone,String phoneCode){
        // Worked example: loginByCode("a", "b") returns {"phone":"a","phoneCode":"b"}, and
        // loginByCode("a", null) returns {"phone":"a"}.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("phone",phone);
            jsonParams.put("phoneCode",phoneCode);

        } catch (JSONException e) {
            // The catch only prints the trace, and the method still returns the keys put before
            // the failure. String.valueOf on the non-null object gives its toString, so callers
            // never get null from these methods.
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 修改密码
     * @param newPassword
     * @param oldPassword
     * @param phone
     * @param phoneCode
     * @return
     */
    public  static  String updatePwd (String newPassword,String oldPassword,String phone,String phoneCode){
        // Old password, new password, phone and code all travel together in one body as the plain
        // strings passed in.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("newPassword",newPassword);
            jsonParams.put("oldPassword",oldPassword);
            jsonParams.put("phone",phone);
            jsonParams.put("phoneCode",phoneCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 新增/编辑数据
     * @param address
     * @return
     */
    public  static  String saveTag (String address,String id,String createUser,String latitude,String longitude,String name,String type){
        // Latitude and longitude are sent as JSON strings, not numbers, because they arrive as
        // String. A null id leaves the "id" key out, while any non-null id, even an empty one, is
        // sent.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("address",address);

            jsonParams.put("createUser",createUser);
            jsonParams.put("id",id);
            jsonParams.put("latitude",latitude);
            jsonParams.put("longitude",longitude);
            jsonParams.put("name",name);
            jsonParams.put("type",type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 邻里发布心情
     * @param moodContent 心情内容
     * @param moodImg 图片地址
     * @return
     */
    public  static  String realeaseMood (String moodContent,String moodImg){
        // moodImg is one string, so the body carries whatever image value the caller already built
        // or left null.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("moodContent",moodContent);
            jsonParams.put("moodImg",moodImg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 提交举报
     * @param content
     * @param counCode
     * @param imgPaths
     * @param subId
     * @param subType
     * @param typeName
     * @return
     */
    public  static  String subReport (String content,String counCode,String imgPaths,String subId,String subType,String typeName){
        // All six values pass through unchanged as strings, including imgPaths, which is not split
        // or checked here.
        JSONObject jsonParams = new JSONObject();
        try {

            jsonParams.put("content",content);
            jsonParams.put("counCode",counCode);
            jsonParams.put("imgPaths",imgPaths);
            jsonParams.put("subId",subId);
            jsonParams.put("subType",subType);
            jsonParams.put("typeName",typeName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 保存地址
     * @param id
     * @param address
     * @param addressInfo
     * @param counCode
     * @param latitude
     * @param longitude
     * @param name
     * @param phone
     * @param status
     * @param tag
     */
    public  static  String saveAdr (String id,String address, String addressInfo, String counCode, String latitude,String longitude,
                                           String name,String phone,String status,String tag){
        // The parameter order differs from the key order (id comes first but is put ninth). Keys
        // are named, so callers must match arguments to parameters by position, not by the order
        // of the body.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("address",address);
            jsonParams.put("addressInfo",addressInfo);
            jsonParams.put("counCode",counCode);
            jsonParams.put("latitude",latitude);
            jsonParams.put("longitude",longitude);
            jsonParams.put("name",name);
            jsonParams.put("phone",phone);
            jsonParams.put("status",status);
            jsonParams.put("id",id);
            jsonParams.put("tag",tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 评论-添加一级评论信息
     * @param commentType
     * @param content
     * @param topId
     * @param userId
     * @return
     */
    public  static  String addOneComment (String commentType, String content, String topId, String userId){
        // Top-level comment body with no pid or fromId.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("commentType",commentType);
            jsonParams.put("content",content);
            jsonParams.put("topId",topId);
            // replyType is fixed to "1" here, while addTwoComment fixes it to "2", so callers
            // choose the level by choosing the method.
            jsonParams.put("replyType","1");
            jsonParams.put("userId",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 评论-添加二级评论信息
     * @param commentType
     * @param content
     * @param fromId
     * @param pid
     * @param topId
     * @param userId
     * @return
     */
    public  static  String addTwoComment (String commentType, String content,String fromId, String pid, String topId, String userId){
        // Reply body: it has the same keys as addOneComment plus fromId and pid. Example:
        // addTwoComment("1","hi","7","3","5","9") gives commentType "1", content "hi", fromId "7",
        // pid "3", replyType "2", topId "5", userId "9".
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("commentType",commentType);
            jsonParams.put("content",content);
            jsonParams.put("fromId",fromId);
            jsonParams.put("pid",pid);
            jsonParams.put("replyType","2");
            jsonParams.put("topId",topId);
            jsonParams.put("userId",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 第三方登录
     * @param openId
     * @param token
     * @param type
     * @return
     */
    public  static  String thirdLogin (String openId, String token, String type){
        // Sends the third-party openId and token together with the type string that names the
        // provider.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("openId",openId);
            jsonParams.put("token",token);
            jsonParams.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 微信 第三方绑定账号
     * @param openId
     * @param token
     * @param type
     * @param phoneCode
     * @param phone
     * @return
     */
    public  static  String bindPhoneThird (String openId, String token, String type,String phoneCode,String phone){
        // Same identity keys as thirdLogin, plus the phone and phoneCode pair used by the other
        // verification-code methods.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("openId",openId);
            jsonParams.put("token",token);
            jsonParams.put("phoneCode",phoneCode);
            jsonParams.put("phone",phone);
            jsonParams.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     *
     * @param openId
     * @param status
     * @param token
     * @param type
     * @return
     */

    public  static  String bindControl (String openId, String status, String token, String  type){
        // Same keys as thirdLogin plus status; the meaning of each status value is left to the
        // caller and the server.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("openId",openId);
            jsonParams.put("status",status);
            jsonParams.put("token",token);
            jsonParams.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 添加评价
     * @param commentType
     * @param content
     * @param evaluateImg
     * @param replyType
     * @param topId
     * @return
     */
    public  static  String addOneEvaluate (String commentType, String content, String evaluateImg,String replyType, String topId){
        // Unlike addOneComment, the caller supplies replyType, the body adds evaluateImg, and no
        // userId is sent.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("commentType",commentType);
            jsonParams.put("content",content);
            jsonParams.put("evaluateImg",evaluateImg);
            jsonParams.put("replyType",replyType);
            jsonParams.put("topId",topId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 创建订单
     * @param buyNum
     * @param buyType
     * @param deliveryType
     * @param teamId
     * @param note
     * @param payType
     * @param receiverAddress
     * @param receiverCoun
     * @param receiverName
     * @param receiverPhone
     * @param subId
     * @param type
     * @return
     */

    public  static  String creatOrder (String buyNum,String buyType,String deliveryType,String teamId,String note, String payType, String receiverAddress,
                                    String receiverCoun, String receiverName, String receiverPhone,String subId,String type){
        // All twelve values are strings, so a quantity passed as "2" is sent as the JSON string
        // "2", not the number 2.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("buyNum",buyNum);
            jsonParams.put("buyType",buyType);
            jsonParams.put("deliveryType",deliveryType);
            jsonParams.put("teamId",teamId);
            jsonParams.put("note",note);
            jsonParams.put("payType",payType);
            jsonParams.put("receiverAddress",receiverAddress);
            jsonParams.put("receiverCoun",receiverCoun);
            jsonParams.put("receiverName",receiverName);
            jsonParams.put("receiverPhone",receiverPhone);
            jsonParams.put("subId",subId);
            jsonParams.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 登录(密码登录)
     * @param account
     * @param password
     * @return
     */

    public  static  String loginByPsw (String account, String password){
        // Password login sends the account and password exactly as given, with no hashing in this
        // method.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("account",account);
            jsonParams.put("password",password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * Uses the same phone and phoneCode keys as loginByCode, plus the new password.
     */
    public  static  String resetPswByCode (String password, String phone, String phoneCode){
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("password",password);
            jsonParams.put("phone",phone);
            jsonParams.put("phoneCode",phoneCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 用户修改头像
     * @param icon
     * @return
     */
    public  static  String setUserHead (String  icon){
        // Each single-field setter below builds a body with exactly one key, or an empty {} when
        // its argument is null.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("icon",icon);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 用户修改昵称
     * @param nickName
     * @return
     */
    public  static  String setUserNickName (String  nickName){
        JSONObject jsonParams = new JSONObject();
        try {
            // The body key is written "nikename", not the parameter name nickName, so the request
            // carries "nikename".
            jsonParams.put("nikename",nickName);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 用户修改生日
     * @param birthDate
     * @return
     */
    public  static  String setUserBirth (String  birthDate){
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("birthDate",birthDate);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 用户修改地区
     * @param area
     * @return
     */
    public  static  String setUserArea (String  area){
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("area",area);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 用户修改性别
     * @param sex
     * @return
     */
    public  static  String setUserSex (String  sex){
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("sex",sex);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 修改手机号
     * @param phone
     * @param code
     * @return
     */
    public  static  String resetPhone (String  phone,String code){
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("phone",phone);
            // The verification code goes under "code" here, while the other phone methods in this
            // class use "phoneCode".
            jsonParams.put("code",code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 注销账户
     * @param phoneCode
     * @param woReason
     * @return
     */
    public  static  String deathAccount (String  phoneCode,String woReason){
        // woReason goes through as free text next to the verification code.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("phoneCode",phoneCode);
            jsonParams.put("woReason",woReason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }


    /**
     * 提交申请
     * @param orderId
     * @param detailId
     * @param refundExplain
     * @param proof
     * @param reason
     * @param refundType
     * @param refundWay
     * @return
     */
    public  static  String refundApply (long orderId,long detailId, String refundExplain, String proof,String reason,Integer refundType,Integer refundWay){
        // orderId and detailId are primitive longs, so they are always present as JSON numbers.
        // refundType and refundWay are boxed Integers, so a null drops the key. Example:
        // refundType null gives a body with no "refundType" key.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("orderId",orderId);
            jsonParams.put("detailId",detailId);
            jsonParams.put("refundExplain",refundExplain);
            jsonParams.put("proof",proof);
            jsonParams.put("reason",reason);
            jsonParams.put("refundType",refundType);
            jsonParams.put("refundWay",refundWay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 提交修改申请
     * @param refundId
     * @param orderId
     * @param detailId
     * @param refundExplain
     * @param proof
     * @param reason
     * @param refundType
     * @param refundWay
     * @return
     */
    public  static  String refundApply (String refundId,long orderId,long detailId, String refundExplain, String proof,String reason,Integer refundType,Integer refundWay){
        // The overload that takes a String first adds refundId ahead of the same keys. Java picks
        // it by the type of the first argument, String versus long.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("refundId",refundId);
            jsonParams.put("orderId",orderId);
            jsonParams.put("detailId",detailId);
            jsonParams.put("refundExplain",refundExplain);
            jsonParams.put("proof",proof);
            jsonParams.put("reason",reason);
            jsonParams.put("refundType",refundType);
            jsonParams.put("refundWay",refundWay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 处理退款协商
     * @param consultId
     * @param refundId
     * @param consultStatus
     * @return
     */
    public  static  String consentRefund (String consultId,String refundId, String consultStatus){
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("consultId",consultId);
            jsonParams.put("refundId",refundId);
            // The consultStatus argument is written under the key "status".
            jsonParams.put("status",consultStatus);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 新增黑名单
     * @param userLog
     * @return
     */
    public  static  String addBlack (UserLog userLog){
        // Gson writes the object's fields under their Java or annotated names and, with this
        // default Gson, skips null fields; a new Gson is made on every call.
        Gson gson=new Gson();
        String jsonParams = gson.toJson(userLog);
        return  jsonParams;
    }

    /**
     * 删除黑名单
     * @param userLog
     * @return
     */
    public  static  String addBlack (BlackListEnty userLog){
        // This overload shares the name addBlack with the UserLog version, and Java chooses
        // between them by the static type of the argument, here BlackListEnty.
        Gson gson=new Gson();
        String jsonParams = gson.toJson(userLog);
        return  jsonParams;
    }

    /**
     * 个人中心隐私
     * @param userInfo
     * @return
     */
    public  static  String upDataPrivacy (UserInfo.User userInfo){
        // The whole UserInfo.User object is serialized, so every non-null, non-transient field is
        // sent, not only the privacy ones.
        Gson gson=new Gson();
        String jsonParams = gson.toJson(userInfo);
        return  jsonParams;
    }

    /**
     * 订单(点单)
     * @param addressId     地址
     * @param buyNum        购买数量
     * @param deliveryType  配送方式
     * @param detailType    商品类型
     * @param generalNotes
     * @param joinId        团id
     * @param joinType      拼团类型
     * @param subId
     * @param feedId        detailType 不为 "1"、"2" 时提交
     * @param phone
     * @return
     */
    public  static  String itemOrder (String addressId, String buyNum, int deliveryType, String detailType,String generalNotes,
                                      String joinId, String joinType, String subId, long feedId,String phone){
        // deliveryType is an int and goes out as a JSON number, while buyNum and the other values
        // stay strings.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("addressId",addressId);
            jsonParams.put("buyNum",buyNum);
            jsonParams.put("deliveryType",deliveryType);
            jsonParams.put("detailType",detailType);
            jsonParams.put("generalNotes",generalNotes);
            jsonParams.put("joinId",joinId);
            jsonParams.put("joinType",joinType);
            jsonParams.put("subId",subId);
            jsonParams.put("phone",phone);

            // feedId is added only when detailType is neither "1" nor "2". Trace: detailType "3"
            // adds "feedId", "1" leaves it out, and a null detailType drops the detailType key but
            // still adds feedId.
            if("1".equals(detailType)||"2".equals(detailType)){

            }else {
                jsonParams.put("feedId",feedId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

    /**
     * 添加评价
     * @param evaluateContent 评价内容
     * @param evaluateImg       图片
     * @param evaluateType    商品类型
     * @param orderId         订单id
     * @param subType         商品分类
     * @param detailId       商品id
     * @return
     */
    public  static  String addEvaluate (String evaluateContent, String evaluateImg,int evaluateType,long orderId,int subType,long detailId){
        // Unlike addOneEvaluate, the type and id values here are ints and longs, so they go out as
        // JSON numbers and are never dropped for being null.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("evaluateContent",evaluateContent);
            jsonParams.put("evaluateImg",evaluateImg);
            jsonParams.put("evaluateType",evaluateType);
            jsonParams.put("orderId",orderId);
            jsonParams.put("subType",subType);
            jsonParams.put("detailId",detailId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonParams);
    }

}
