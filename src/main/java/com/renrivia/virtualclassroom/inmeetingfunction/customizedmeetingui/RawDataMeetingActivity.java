package com.renrivia.virtualclassroom.inmeetingfunction.customizedmeetingui;

/**
 * The meeting screen that the raw-data setting (UI_Setting/enable_rawdata) picks; for now it shows
 * the meeting as MyMeetingActivity does.
 */
public class RawDataMeetingActivity extends MyMeetingActivity {
}
