package com.tortavio.net.model;

/**
 * Where an IP address is, as the IP lookup service tells it: the city and the network provider.
 */
public class TaobaoIpInfo {
    public String ip;
    public String country;
    public String region;
    public String city;
    public String isp;
}
