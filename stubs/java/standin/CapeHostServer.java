// Stand-in for the cape and skin hosts: HTTPS on 127.0.0.1:443, serving a folder's applied/<name>.png
// and skins/<uuid>.png, with the key store that javax.net.ssl.keyStore names.
package standin;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.*;

/**
 * Other paths, or files not present, get a 404 with no body, and each request's path and status is
 * printed to standard output.
 */
public class CapeHostServer {

    public static void main(String[] args) throws Exception {
        start(Path.of(args[0]));
    }

    public static HttpsServer start(Path folder) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getQuery();
            Path file = path.startsWith("/api/applied/") ? folder.resolve("applied/" + path.substring(13))
                    : path.equals("/api/skins/get-skins.php") && query != null
                    ? folder.resolve("skins/" + query.replaceFirst("^uuid=", "") + ".png") : null;
            int status = file != null && Files.isRegularFile(file) ? 200 : 404;
            System.out.println(path + " " + status);
            byte[] body = status == 200 ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
