/*
 * Finds the device's first non-loopback IPv4 address by walking every network interface and each
 * address bound to it, returning as soon as one matches. It returns an empty string when nothing
 * matches or when enumeration throws, because every exception is swallowed.
 */
package com.example.administrator.mymuguapplication.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class GetIPAddress {

        public  String GetIp()
        {
            String ipaddress = "";
            try
            {
                Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                //遍历所用的网络接口
                while (en.hasMoreElements())
                {
                    // 得到每一个网络接口绑定的所有ip
                    NetworkInterface nif = en.nextElement();
                    Enumeration<InetAddress> inet = nif.getInetAddresses();
                    // 遍历每一个接口绑定的所有ip
                    while (inet.hasMoreElements())
                    {
                        InetAddress ip = inet.nextElement();
                        // isIPv4Address checks the text form of the address, so IPv6 addresses are
                        // skipped.
                        if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress())) {
                            ipaddress = ip.getHostAddress();
                            return ipaddress;
                        }
                    }
                }
            }
            catch (Exception e) {
            }
            return ipaddress;
        }
    }
