package app.net;

/**
 * 服务器地址设置：系统属性 solrano.server（主机名或地址）把代码里写的服务器都指向那台机器，
 * solrano.http.port 给出那里 HTTP 服务的端口。都未设置时（设备上）代码里写的地址不变。
 * 测试与 README 的启动命令用它把程序指向 stubs/ 里的替身服务器。
 */
public final class ServerSetting {

    private ServerSetting() {
    }

    /** 套接字服务器的主机：设置了 solrano.server 时用它，否则用代码里写的 named */
    public static String host(String named) {
        String host = System.getProperty("solrano.server");
        return host == null || host.isEmpty() ? named : host;
    }

    /** HTTP 地址：设置了 solrano.server 时换成 http://该主机:solrano.http.port，路径与参数不变 */
    public static String url(String namedUrl) {
        String host = System.getProperty("solrano.server");
        if (host == null || host.isEmpty() || namedUrl == null) {
            return namedUrl;
        }
        int start = namedUrl.indexOf("://");
        if (start < 0) {
            return namedUrl;
        }
        int end = namedUrl.indexOf('/', start + 3);
        String rest = end < 0 ? "/" : namedUrl.substring(end);
        return "http://" + host + ":" + System.getProperty("solrano.http.port", "80") + rest;
    }
}
