package com.gardatix.ramram;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the app lists that the splash publishes and the address of the app-list XML.
 */
public class DataHoler {
    /**
     * Not final: SplashTest points it at a missing file to make the list request fail, then
     * restores it.
     */
    public static String addd = "http://updates.example/Add_Folder/Add%20Tube%20Video/Tube_Video_Apps.xml";
    /**
     * Null until set. SplashTest clears it before each test so an earlier test's list cannot pass
     * its checks.
     */
    private static ArrayList<HashMap<String, String>> slide;
    private static ArrayList<HashMap<String, String>> round;

    public static ArrayList<HashMap<String, String>> getSlide() {
        return slide;
    }

    public static void setSlide(ArrayList<HashMap<String, String>> slide) {
        DataHoler.slide = slide;
    }

    public static void setround(ArrayList<HashMap<String, String>> round) {
        DataHoler.round = round;
    }
}
