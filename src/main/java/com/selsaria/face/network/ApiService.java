/*
 * Holds the face service endpoints and company name as statics; company, FACE_REG and MATCH_FACE
 * are non-final and can be reassigned.
 */
package com.selsaria.face.network;

public class ApiService {

    public static final String FACE_URL = "https://face.example:8410/face";
    public static final String DATA_URL = "https://face.example:8410/face";

    public static String company = "democorp";
    public static String FACE_REG = "http://face.example:38081/app/service/facereg";
    public static String MATCH_FACE = "http://face.example:38081/app/service/findface";
}
