// Stand-in for the two web hosts the app reads, which can't be had here: the config pages of
// config.example and the store pages of play.google.com. It serves a folder of files over HTTPS on
// 127.0.0.1:443 with the self-signed certificate in stubs/site.p12 and computes no answer of its own:
// /config_apps/<name> is the file <name>, /store/apps/details?id=<package> the file <package>.html.
// The bytes go as they are, as text/html with no charset; a missing file is a 404.
package site;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SiteServer {
	public static HttpsServer start(final File pasta) throws Exception {
		char[] senha = "stubsite".toCharArray();
		KeyStore chaves = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/site.p12")) {
			chaves.load(in, senha);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(chaves, senha);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", troca -> {
			String caminho = troca.getRequestURI().getPath();
			String query = troca.getRequestURI().getQuery();
			String nome = caminho.substring(caminho.lastIndexOf('/') + 1);
			if (caminho.equals("/store/apps/details") && query != null) {
				for (String par : query.split("&")) {
					if (par.startsWith("id=")) {
						nome = par.substring(3) + ".html";
					}
				}
			}
			File arquivo = new File(pasta, nome);
			if (nome.isEmpty() || !arquivo.isFile()) {
				troca.sendResponseHeaders(404, -1);
			} else {
				byte[] corpo = Files.readAllBytes(arquivo.toPath());
				troca.getResponseHeaders().set("Content-Type", "text/html");
				troca.sendResponseHeaders(200, corpo.length);
				try (OutputStream out = troca.getResponseBody()) {
					out.write(corpo);
				}
			}
			troca.close();
		});
		server.start();
		return server;
	}
}
