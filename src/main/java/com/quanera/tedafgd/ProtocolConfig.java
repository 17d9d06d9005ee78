/*
 * Holds global protocol settings as static fields with getters only. They return the HTTP code as
 * a string and a disabled flag.
 */
package com.quanera.tedafgd;

/***
 * ProtocolConfig 全局协议网络配置
 */
public class ProtocolConfig {
    //默认的网络协议：http
    private static String protocolTypeName = ProtocolType.HTTP_PROTOCOL_TYPE.getValue();
    //默认是否可用
    private static boolean enabledFlag = false;
    //获取协议类型
    public static String getProtocolName(){
      return protocolTypeName;
    }
    //是否可用
    public static boolean isEnabled(){
        return enabledFlag;
    }
    //网络通信协议
    public enum ProtocolType{
        UNKNOWN_PROTOCOL_TYPE(0),         //未知协议类型
        HTTP_PROTOCOL_TYPE(1),            //HTTP通信协议
        HTTPS_PROTOCOL_TYPE(2);           //HTTPS通信协议
        private int type;
        //构造方法
        ProtocolType(int code){ this.type = code; }
        //获取协字符串值，便于使用
        public String getValue(){ return this.type + ""; }
    }
}
