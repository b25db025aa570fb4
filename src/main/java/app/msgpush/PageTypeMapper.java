/*
 * Maps numeric scene codes to the scene names and ids that the message push request sends; codes
 * 1, 2 and 3 give login, afterpay and afterpayFailed.
 */
package app.msgpush;

public class PageTypeMapper {
    public static int[] sceneCodes;
    public static int[] channelCodes;
    public static int[] statusCodes;
    public static int[] payCodes;
    public static int[] typeCodes;

    public static String sceneName(final int sceneCode) {
        if (sceneCode==1){
            return "login";
        }else if (sceneCode==2){
            return "afterpay";
        }else if (sceneCode==3) {
            return "afterpayFailed";
        }
        // Any other code ends here with NullPointerException rather than a default name.
        throw new NullPointerException();
    }

    public static int sceneId(final int sceneCode) {
        if (sceneCode==1){
            return 1;
        }else if (sceneCode==2){
            return 2;
        }
        // sceneId accepts only 1 and 2; code 3 also throws here.
        throw new NullPointerException();
    }

}
