package com.sollevia.jikelive.main.data;

/**
 * Server connection details, all held as strings; new_token keeps the raw token text.
 */
public class PortData {

    public String ip;// 服务器ip
    public String port;// 服务器端口号
    public String dir;// 目录信息
    public String wanIp;// 服务器外网IP
    public String new_token;// 云机器token登录令牌
    public String regid;
}
