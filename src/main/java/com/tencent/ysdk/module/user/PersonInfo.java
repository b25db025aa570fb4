/*
 * Holds one user's profile as public string fields, each starting empty. toString puts each field
 * on its own "name: value" line for logs.
 */
package com.tencent.ysdk.module.user;

/** A user's profile as the platform reports it. */
public class PersonInfo {
    public String openId = "";
    public String nickName = "";
    public String gender = "";
    public String pictureSmall = "";
    public String pictureMiddle = "";
    public String pictureLarge = "";
    public String userId = "";
    public String province = "";
    public String city = "";
    public String country = "";

    @Override
    public String toString() {
        // The print order differs from the declaration order: userId follows gender, and country
        // comes before province and city.
        return "openId: " + openId + "\nnickName: " + nickName + "\ngender: " + gender
                + "\nuserId: " + userId + "\npictureSmall: " + pictureSmall + "\npictureMiddle: "
                + pictureMiddle + "\npictureLarge: " + pictureLarge + "\ncountry: " + country
                + "\nprovince: " + province + "\ncity: " + city + "\n";
    }
}
