/*
 * Launches MainActivity for a result with face-service settings as intent extras. registerFace
 * sets isRegister to true and also passes the user's name. findFace sets isRegister to false and
 * sends no name. Both pass the company, server, port, user id and image path. The outcome comes
 * back to the calling activity's onActivityResult under the given RequestCode.
 */
package com.selsaria.face.util;

import android.app.Activity;
import android.content.Intent;

import com.selsaria.face.MainActivity;

public class FaceUtil {

    public static void registerFace(Activity activity,int RequestCode,String userId, String userName,
                                    String company,String faceServer, int faceport,String imagefilePath) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("name", userName);
        intent.putExtra("isRegister", true);
        intent.putExtra("company", company);
        intent.putExtra("faceServer", faceServer);
        // faceport is stored as an int extra, so the receiver must read it as an int.
        intent.putExtra("faceport", faceport);
        intent.putExtra("filepath", imagefilePath);
        activity.startActivityForResult(intent,RequestCode);
    }

    public static void findFace(Activity activity,int RequestCode, String company,
                                String faceServer, int faceport,String userId,
                                String imagefilePath) {

        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("isRegister", false);
        intent.putExtra("company", company);
        intent.putExtra("faceServer", faceServer);
        intent.putExtra("faceport", faceport);
        intent.putExtra("userId", userId);
        intent.putExtra("filepath", imagefilePath);
        activity.startActivityForResult(intent,RequestCode);
    }

}
