/*
 * Reply envelope read from the socket: read-only type, url, sequence number, state code and text,
 * and a payload of generic type T, with a success test on the state code.
 */
package com.veltevel.http.socket.websocket_param;

public class ResultModle<T> {
    private int type; //消息类型
    private String url;
    private int seq; //请求序列号
    private String state;//"00":成功
    private String state_info; //状态详情
    private T data;//json 数据

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getSeq() {
        return seq;
    }

    public String getState() {
        return state;
    }

    public String getState_info() {
        return state_info;
    }

    /**
     * Callers cast the result to whatever T the reply was built with, so the payload type must
     * match what the sender put there.
     */
    public T getData() {
        return data;
    }

    /**
     * Success is an exact match on "00"; any other state, such as "01" or " 00", counts as
     * failure.
     */
    public boolean isSuccese(){
        return (state.equals("00"));
    }

    @Override
    public String toString() {
        return "ResultModle{" +
                "type=" + type +
                ", url='" + url + '\'' +
                ", seq=" + seq +
                ", state='" + state + '\'' +
                ", state_info='" + state_info + '\'' +
                ", data=" + data +
                '}';
    }

    private class ResultBody{

    }
}
