/*
 * Keeps the signed-in account's profile in the app's default SharedPreferences and fills an
 * ImageView with its photo or a fallback avatar. updateUser writes id, name, photo, email and
 * gender under five "subuser" keys. getUser reads those keys back into a new object, and
 * removeUser deletes the same five keys, so all three must use the same key names. Age, phone,
 * country and the two counters are never written to preferences and live only on the object.
 */
package com.example.hmo.bns.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.tools.Tools;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Picasso;

import java.io.Serializable;

/**
 * Serializable so instances can be written to a Bundle or stream; the fixed serialVersionUID keeps
 * serialized forms readable after compatible field changes.
 */
public class User implements Serializable {

    private static final long serialVersionUID = 490917L;

    private String id;
    private String name;
    private String photo;
    private String email;
    private String age;
    private int totalcomment = 0;
    private int totallike = 0;
    private boolean woman = false;
    private String phone;
    private String country;

    /**
     * Builds a fresh User from preferences each time, so edits to the returned object are not
     * stored until updateUser runs. A blank name or email means nobody is signed in. For example,
     * name "Ann" with email "" returns null. A missing id reads as "0", and any exception also
     * yields null.
     */
    public static User getUser(Context context) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            User user = new User();
            user.setId(prefs.getString("subuserid","0"));
            user.setName(prefs.getString("subusername","") );
            user.setPhoto(prefs.getString("subuserphoto",""));
            user.setEmail(prefs.getString("subuseremail",""));
            user.setWoman(prefs.getBoolean("subusergender",false));


            if (user.getName().isEmpty()){
                return null;
            }else {
                if (user.getEmail().isEmpty()){
                    return null;
                }else{
                    return user;
                }
            }
        } catch (Exception e) {}
        return null;
    }

    public static void removeUser(User user, Context context) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.remove("subuserid");
            editor.remove("subusername");
            editor.remove("subuserphoto");
            editor.remove("subuseremail");
            editor.remove("subusergender");

            // commit writes synchronously, so a getUser call right after this returns null.
            editor.commit();

        } catch (Exception e) {
        }
    }

    /**
     * Only id, name, photo, email and gender are stored. A null string value removes its key, so
     * it reads back as the getUser default and can make getUser return null. A null user throws
     * inside the try and is silently ignored.
     */
    public static void updateUser(User user, Context context) {
        try {


            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

            editor.putString("subuserid", user.getId());
            editor.putString("subusername", user.getName());
            editor.putString("subuserphoto", user.getPhoto());
            editor.putString("subuseremail", user.getEmail());
            editor.putBoolean("subusergender",user.isWoman());

            editor.commit();
        } catch (Exception e) {
        }

    }

    public String getAge() {
        return age;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public int getTotalcomment() {
        return totalcomment;
    }

    public int getTotallike() {
        return totallike;
    }

    public boolean isWoman() {
        return woman;
    }

    /**
     * Loads the user's photo or a default avatar into toView. With ifEnforrce true, an empty or
     * "null" stored photo is replaced by the Firebase account's photo URL, and low-use mode is
     * ignored. Any failure in that chain, such as no signed-in Firebase user or no photo URL,
     * drops to the avatar fallback.
     */
    public void putPhoto(Context context ,ImageView toView,boolean ifEnforrce){

        try{
            String photoUrl = getPhoto();
            if (ifEnforrce){
                if (photoUrl.isEmpty() || photoUrl.equals("null")){
                    photoUrl = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString();
                }
            }

            // The literal text "null" counts as no photo, the same as an empty string.
            if(photoUrl.isEmpty() == false  && photoUrl.equals("null") == false){
               // Low-use mode skips the network load only when the caller did not force it.
               if (Tools.isModeLowUseActive(context) && ifEnforrce == false){
                   throw new Exception();
               }
            }else{
                throw new Exception();
            }

            Picasso.with(context)
                    .load(photoUrl)
                    .resize(96,96)
                    .into(toView);

            // Returns here so the avatar fallback below does not overwrite the loaded image.
            return;

        }catch (Exception e){

        }

        // no usable photo: fall back to a default avatar
        try{

            // A null name throws here as well, so both a blank and a missing name end on the
            // generic user drawable rather than a gendered one.
            String username = getName();
            if (username.isEmpty()){
                throw new Exception();
            }

            if (isWoman()){
                toView.setImageResource(R.drawable.women);
            }else{
                toView.setImageResource(R.drawable.man);
            }
        }catch (Exception e){
            toView.setImageResource(R.drawable.user);
        }

    }


    public void setAge(String age) {
        this.age = age;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setTotalcomment(int totalcomment) {
        this.totalcomment = totalcomment;
    }

    public void setTotallike(int totallike) {
        this.totallike = totallike;
    }

    public void setWoman(boolean woman) {
        this.woman = woman;
    }
}
