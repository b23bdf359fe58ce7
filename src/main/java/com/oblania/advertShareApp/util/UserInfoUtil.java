/*
 * Stores the user's UserBean in two independent ways: Java-serialised and Base64-encoded into the
 * private preferences file "base64" under key "user", or through ACache under key "userBean". The
 * two stores share no data, so a bean saved with saveUserBean1 is invisible to getUserBean, and
 * clearUserBean leaves the ACache copy in place.
 */
package com.oblania.advertShareApp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.oblania.advertShareApp.bean.UserBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 保存用户信息
 *
 */
public class UserInfoUtil {

    public static void saveUserBean(Context context, UserBean user) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("base64",
                Context.MODE_PRIVATE);
        try {
            // 把object类保存成string
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // writeObject requires UserBean to be Serializable. Any IOException is printed and
            // nothing is written.
            oos.writeObject(user);
            String personBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // 将创建的String保存
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("user", personBase64);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static UserBean getUserBean(Context context) {
        UserBean bean;
        try {
            SharedPreferences mSharedPreferences = context.getSharedPreferences("base64",
                    Context.MODE_PRIVATE);
            // Any exception while decoding or reading the object is caught below, and the method
            // falls back to a new UserBean.
            byte[] base64Bytes = Base64.decode(mSharedPreferences.getString("user", ""), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            bean = (UserBean) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            bean = new UserBean();
        }
        return bean;
    }

    public static void clearUserBean(Context context) {
        try {
            SharedPreferences mSharedPreferences = context.getSharedPreferences("base64",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // clear() removes every key in the "base64" file, not just "user".
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    *缓存对象方式存储用户信息
    * */
    public static void saveUserBean1(Context context, UserBean userBean) {
        ACache.get(context).put("userBean", userBean);
    }

    public static UserBean getUserBean1(Context context) {
        return (UserBean) ACache.get(context).getAsObject("userBean");
    }

    /**
     * Unlike the other members, this is an instance method, so calling it needs a UserInfoUtil
     * object.
     */
    public void clearUserBean1(Context context) {
        ACache.get(context).remove("userBean");
    }


}
