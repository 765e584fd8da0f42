/*
 * Plain public fields hold the session, with its state as the int scene_state.
 */
package com.pelbelia.main.live.bean;

/**
 * One live session of mine; scene_begin_time is "day time".
 */
public class MyLiveBean {

    public String scene_room_img;
    public String scene_begin_time;
    public String scene_room_name;
    public String line_number;
    public int scene_state;
}
