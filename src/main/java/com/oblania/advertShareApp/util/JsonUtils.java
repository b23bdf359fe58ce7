/*
 * Parses the server's JSON replies into bean objects with Gson and builds the form requests the
 * app sends to the server. getJsonList splits the reply envelope into its reCode and codeTxt
 * strings and a decoded data part, while the three smaller helpers decode a bare array or a whole
 * string. Each request method fills a fresh HashMap of string fields. It then passes that map to
 * SyncHttp.httpPost with Configs.HOST plus an endpoint path, the bean class expected back, a
 * msgWhat code and a handler. Page numbers become strings through ""+page, and the other fields
 * are passed as given.
 */
package com.oblania.advertShareApp.util;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.oblania.advertShareApp.bean.AdvTemplateBean;
import com.oblania.advertShareApp.bean.BaseBean;
import com.oblania.advertShareApp.bean.Configs;
import com.oblania.advertShareApp.bean.CommentBean;
import com.oblania.advertShareApp.bean.EvaluateBean;
import com.oblania.advertShareApp.bean.FileOsBean;
import com.oblania.advertShareApp.bean.FiltrateBean;
import com.oblania.advertShareApp.bean.IndexBean;
import com.oblania.advertShareApp.bean.InvoiceBean;
import com.oblania.advertShareApp.bean.MsgListBean;
import com.oblania.advertShareApp.bean.MyCouponBean;
import com.oblania.advertShareApp.bean.OrderBean;
import com.oblania.advertShareApp.bean.OrderDetailsBean;
import com.oblania.advertShareApp.bean.Result;
import com.oblania.advertShareApp.bean.StarNumBean;
import com.oblania.advertShareApp.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Returns a three-element array: index 0 is a List<T>, or the raw data string when data is
     * neither an array nor an object; index 1 is reCode and index 2 is codeTxt, so callers must
     * check the type of index 0 before casting.
     */
    public static <T> Object[] getJsonList(String jsonString, Class<T> cls) throws Exception{
            JSONObject obj=new JSONObject(jsonString);
            // getString throws when reCode, data or codeTxt is absent, so all three keys are
            // required, and the exception reaches the caller through throws Exception.
            String reCode=obj.getString("reCode");
            String data=obj.getString("data");
            String codeTxt=obj.getString("codeTxt");
            JSONObject dataObj=new JSONObject();
            // The contains test looks at the raw text of data, so "result" appearing anywhere in
            // it, as a key or inside a value, triggers this parse; otherwise dataObj stays an
            // empty object, and the has("result") test below decides the branch.
            if (obj.get("data").getClass() == JSONObject.class && data.contains("result")){
                dataObj=new JSONObject(data);
            }
            List<T> list = new ArrayList<T>();
            if (obj.has("data")) {
                // Case 1: data is itself an array, so "data":[{..},{..}] gives a list of two
                // beans; each element must be a JSON object or getJSONObject throws.
                if (obj.get("data").getClass() == JSONArray.class) {
                    Gson gson = new Gson();

                    JSONArray array = obj.getJSONArray("data");
                    for(int i = 0; i < array.length(); i++){
                        T t = gson.fromJson(array.getJSONObject(i).toString(), cls);
                        list.add(t);
                    }

                    return  new Object[]{list,reCode,codeTxt};
                }else if (obj.get("data").getClass() == JSONObject.class&&dataObj.has("result")){
                    // If result is not an array, nothing returns here and control falls through to
                    // the final return with an empty list.
                    if (dataObj.get("result").getClass() == JSONArray.class) {
                        Gson gson = new Gson();
                        JSONArray array = dataObj.getJSONArray("result");
                        for(int i = 0; i < array.length(); i++){
                            T t = gson.fromJson(array.getJSONObject(i).toString(), cls);
                            list.add(t);
                        }
                        return  new Object[]{list,reCode,codeTxt};
                    }
                } else{
                    // Case 3: data is an object without a result key, so the whole object is
                    // decoded as one bean and wrapped in a single-element list.
                    if (obj.get("data").getClass() == JSONObject.class) {
                        Gson gson = new Gson();
                        T t= gson.fromJson(data, cls);
                        list.add(t);
                        return  new Object[]{list,reCode,codeTxt};
                    }
                    // data is neither an array nor an object: hand back the raw value
                    return  new Object[]{data,reCode,codeTxt};
                }
            }
            // Reached only when data held a result key whose value was not an array, so the list
            // is empty here.
            return  new Object[]{list,reCode,codeTxt};
    }

    /**
     * Expects the whole string to be a top-level JSON array of objects and decodes each element
     * into cls; an empty array yields an empty list.
     */
    public static <T> List<T> getJsonData1(String jsonString, Class<T> cls)
            throws Exception {

        JSONArray jsonArray = new JSONArray(jsonString);

        List<T> list = new ArrayList<T>();
        Gson gson = new Gson();
        for(int i = 0; i < jsonArray.length(); i++){
            T t = gson.fromJson(jsonArray.getJSONObject(i).toString(), cls);
            list.add(t);
        }
        return list;
    }

    /**
     * Decodes the full string into one cls instance; the result is typed Object, so callers have
     * to cast it.
     */
    public static <T> Object getAllJsonData(String jsonString, Class<T> cls)
            throws Exception {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, cls);
    }

    /**
     * Only the raw Result class reaches Gson here, so Gson has no type argument for T, and fields
     * declared as T decode into Gson's default map and list types.
     */
    public static <T> Object getJsonData(String jsonString, Class<Result<T>>cls) throws Exception {
        Gson gson=new Gson();
        return gson.fromJson(jsonString,cls);
    }

    /**
     * Sends userName and password to /login and expects a UserBean reply; unlike the other request
     * methods, it takes a plain Handler rather than a MyHandler.
     */
    public static void userLogin(Context context,String nameStr,String pwdStr,int msgWhat,Handler handler){
         Map<String, String> map = new HashMap<>();
         map.put("userName",nameStr);
         map.put("password",pwdStr);
         SyncHttp.httpPost(context, Configs.HOST + "/login", map, UserBean.class, msgWhat, handler);
    }

    /**
     * The device id is sent under the key deviceorgid, and this endpoint path ends in .php, unlike
     * the other paths here.
     */
    public static void firststartupRegist(Context context,String id,String pw,String deviceorgid,int msgWhat,MyHandler handler){
         Map<String, String> map = new HashMap<>();
         map.put("id",id);
         map.put("pw",pw);
         map.put("deviceorgid",deviceorgid);
         SyncHttp.httpPost(context, Configs.HOST + "/firststartup_regist.php", map, UserBean.class, msgWhat, handler);
    }

    public static void getUserInfo(Context context,String token,int msgWhat,MyHandler handler){
         Map<String, String> map = new HashMap<>();
         map.put("token",token);
         SyncHttp.httpPost(context, Configs.HOST + "/appUser/getUserInfo", map, UserBean.class, msgWhat, handler);
    }

    public static void getOrderData(Context context,String token,String type,int page,String rows,int msgWhat,MyHandler handler){
        Map<String, String> map = new HashMap<>();
        map.put("token",token);
        map.put("type",type);
        map.put("page",""+page);
        map.put("rows",rows);
        SyncHttp.httpPost(context, Configs.HOST + "/adv/bill", map, OrderBean.class, msgWhat, handler);
    }

    public static void getIndexData(Context context,String token,String wgLat,String wgLon,
                                    String startMoney,String endMoney,String region,String type,
                                    int msgWhat,MyHandler handler){
        Map<String, String> map = new HashMap<>();
        map.put("token",token);
        map.put("wgLat",wgLat);
        map.put("wgLon",wgLon);
        // Money bounds are sent only when TextUtil.isValidate accepts them and they are not "0",
        // so "0" means no bound: startMoney "0" with endMoney "500" sends endMoney alone.
        if (TextUtil.isValidate(startMoney)&&!startMoney.equals("0"))
            map.put("startMoney",startMoney);
        if (TextUtil.isValidate(endMoney)&&!endMoney.equals("0"))
            map.put("endMoney",endMoney);
        // region and type are likewise dropped when TextUtil.isValidate rejects them, while token
        // and both coordinates are always sent.
        if (TextUtil.isValidate(region))
            map.put("region",region);
        if (TextUtil.isValidate(type))
            map.put("type",type);
        SyncHttp.httpPost(context, Configs.HOST + "/index/data", map, IndexBean.class, msgWhat, handler);
    }

    public static void getUserMsg(Context context,String token,int page,String rows,int msgWhat,MyHandler handler){
        Map<String, String> map = new HashMap<>();
        map.put("token",token);
        map.put("page",""+page);
        map.put("rows",rows);
        SyncHttp.httpPost(context, Configs.HOST + "/userMsg/dataList", map, MsgListBean.class, msgWhat, handler);
    }

    public static void getCouponData(Context context,String token,int page,String rows,int msgWhat,MyHandler handler){
        Map<String, String> map = new HashMap<>();
        map.put("token",token);
        map.put("page",""+page);
        map.put("rows",rows);
        SyncHttp.httpPost(context, Configs.HOST + "/coupon/dataList", map, MyCouponBean.class, msgWhat, handler);
    }

    public static void getInvoiceData(Context context,String token,String type,int page,String rows,int msgWhat,MyHandler handler){
        Map<String, String> map = new HashMap<>();
        map.put("token",token);
        map.put("type",type);
        map.put("page",""+page);
        map.put("rows",rows);
        SyncHttp.httpPost(context, Configs.HOST + "/invoice/invoiceData", map, InvoiceBean.class, msgWhat, handler);
    }

    public static void openInvoice(Context context,String token,String ids,
                                   String headType, String invoiceName,
                                   String telephone,String address,
                                   String num,String bankCard,
                                   String name,String phone,
                                   String region,String addressInfo,
                                   int msgWhat,MyHandler handler){
        Map<String, String> map = new HashMap<>();
        // headType must be non-null because equals is called on it. Only "company" adds the six
        // company fields, with num sent under the key totalNum, and headType itself is sent only
        // in that case.
        if (headType.equals("company")){
            map.put("headType",headType);
            map.put("invoiceName",invoiceName);
            map.put("telephone",telephone);
            map.put("address",address);
            map.put("totalNum",num);
            map.put("bankCard",bankCard);
        }
        // These six fields are sent for every header type, so a non-company request carries
        // exactly these keys.
        map.put("name",name);
        map.put("phone",phone);
        map.put("region",region);
        map.put("addressInfo",addressInfo);
        map.put("token",token);
        map.put("ids",ids);
        SyncHttp.httpPost(context, Configs.HOST + "/invoice/openInvoice", map, BaseBean.class, msgWhat, handler);
    }

    public static void sendSms(Context context,String phone,int msgWhat,MyHandler handler){
        Map<String, String> map = new HashMap<>();
        map.put("phone",phone);
        SyncHttp.httpPost(context, Configs.HOST + "/sendSms", map, BaseBean.class, msgWhat, handler);
    }

    /**
     * All four fields go into the map as given, including recommendCode, and the reply is decoded
     * as a UserBean, as for login.
     */
    public static void register(Context context,String phone,String code,String recommendCode,String password,int msgWhat,MyHandler handler){
        Map<String, String> map = new HashMap<>();
        map.put("phone",phone);
        map.put("code",code);
        map.put("recommendCode",recommendCode);
        map.put("password",password);
        SyncHttp.httpPost(context, Configs.HOST + "/register", map, UserBean.class, msgWhat, handler);
    }

    /**
     * Paged the same way as getOrderData, getUserMsg and getCouponData: page is an int turned into
     * text, and rows is passed through as a string.
     */
    public static void getEvaluateData(Context context, String id,int page,String rows,int msgWhat,MyHandler handler){
        Map<String, String> map = new HashMap<>();
        map.put("id",id);
        map.put("page",""+page);
        map.put("rows",rows);
        SyncHttp.httpPost(context, Configs.HOST + "/evaluate/data", map, EvaluateBean.class, msgWhat, handler);
    }

    /**
     * Sends only the id with no token, and the reply is decoded as a CommentBean.
     */
    public static void userComment(Context context, String id,int msgWhat,MyHandler handler){
        Map<String, String> map = new HashMap<>();
        map.put("id",id);
        SyncHttp.httpPost(context, Configs.HOST + "/evaluate/userComment", map, CommentBean.class, msgWhat, handler);
    }

    public static void evaluateReply(Context context, String token,String id,String content,int msgWhat,MyHandler handler){
        Map<String, String> map = new HashMap<>();
        map.put("token",token);
        map.put("id",id);
        map.put("content",content);
        SyncHttp.httpPost(context, Configs.HOST + "/evaluate/reply", map, BaseBean.class, msgWhat, handler);
    }

    /**
     * Posts an empty field map, and the reply decodes as a FiltrateBean; getOssSts below does the
     * same with FileOsBean.
     */
    public static void searchData(Context context,int msgWhat,MyHandler handler){
        Map<String, String> map = new HashMap<>();
        SyncHttp.httpPost(context, Configs.HOST + "/sys/searchData", map, FiltrateBean.class, msgWhat, handler);
    }

    public static void starInfo(Context context,String id,int msgWhat,MyHandler handler){
        Map<String, String> map = new HashMap<>();
        map.put("id",id);
        SyncHttp.httpPost(context, Configs.HOST + "/evaluate/starInfo", map, StarNumBean.class, msgWhat, handler);
    }

    /**
     * The wgLat and wgLon coordinates are sent alongside the token and id, and the reply decodes
     * as an OrderDetailsBean.
     */
    public static void getAdvInfo(Context context,String token, String id,String wgLat,String wgLon,int msgWhat,MyHandler handler){
        Map<String, String> map = new HashMap<>();
        map.put("token",token);
        map.put("id",id);
        map.put("wgLat",wgLat);
        map.put("wgLon",wgLon);
        SyncHttp.httpPost(context, Configs.HOST + "/adv/advInfo", map, OrderDetailsBean.class, msgWhat, handler);
    }

    public static void getAdvTemplateData(Context context,String token,int msgWhat,MyHandler handler){
        Map<String, String> map = new HashMap<>();
        map.put("token",token);
        SyncHttp.httpPost(context, Configs.HOST + "/advTemplate/getAdvTemplate", map, AdvTemplateBean.class, msgWhat, handler);
    }

    public static void deleteTemplate(Context context,String token, String id,int msgWhat,MyHandler handler){
        Map<String, String> map = new HashMap<>();
        map.put("id",id);
        map.put("token",token);
        SyncHttp.httpPost(context, Configs.HOST + "/advTemplate/deleteTemplate", map, BaseBean.class, msgWhat, handler);
    }

    /**
     * The keys go in a different order from the parameter list, which makes no difference to a
     * HashMap; money, totalNum, probability and effectiveTime are passed as strings without
     * checks.
     */
    public static void addCoupons(Context context,String token,String title,String money,String totalNum,String probability,String effectiveTime,int msgWhat,MyHandler handler){
        Map<String, String> map = new HashMap<>();
        map.put("token",token);
        map.put("title",title);
        map.put("money",money);
        map.put("effectiveTime",effectiveTime);
        map.put("totalNum",totalNum);
        map.put("probability",probability);
        SyncHttp.httpPost(context, Configs.HOST + "/coupon/add", map, BaseBean.class, msgWhat, handler);
    }

    public static void getOssSts(Context context,int msgWhat,MyHandler handler){
        Map<String, String> map = new HashMap<>();
        SyncHttp.httpPost(context, Configs.HOST + "/oss/getSts", map, FileOsBean.class, msgWhat, handler);
    }

    public static void changeHeadImg(Context context,String token,String head,int msgWhat,MyHandler handler){
        Map<String, String> map = new HashMap<>();
        map.put("token",token);
        map.put("head",head);
        SyncHttp.httpPost(context, Configs.HOST + "/appUser/editHeadPath", map, BaseBean.class, msgWhat, handler);
    }

    public static void changeNick(Context context,String token,String name, int msgWhat, MyHandler handler){
         Map<String, String> map = new HashMap<>();
         map.put("token", token);
        map.put("name", name);
         SyncHttp.httpPost(context, Configs.HOST + "/appUser/editRealName", map, BaseBean.class, msgWhat, handler);
    }


    /**
     * montyNum carries either a month count or a day count depending on type, and it is sent under
     * montyNum or dayNum, never both.
     */
    public static void addOrder(Context context,String token,String ktv,String type,String montyNum,
                                String templateId,String shopNum,String money,String peopleNum,
                                String position,String coupon, int msgWhat,MyHandler handler){
        Map<String, String> map = new HashMap<>();
        map.put("token",token);
        map.put("ktv",ktv);
        map.put("type",type);
        // type "1" is counted in months, type "2" in days
        if (type.equals("1")){
            map.put("montyNum",montyNum);
        }else if (type.equals("2")){
            map.put("dayNum",montyNum);
        }
        map.put("templateId",templateId);
        map.put("shopNum",shopNum);
        map.put("money",money);
        map.put("peopleNum",peopleNum);
        map.put("position",position);
        map.put("coupon",coupon);
        // Every other field, including coupon, is put in the map whatever its value, so the server
        // receives them exactly as given.
        SyncHttp.httpPost(context, Configs.HOST + "/bill/add", map, BaseBean.class, msgWhat, handler);
    }
}
