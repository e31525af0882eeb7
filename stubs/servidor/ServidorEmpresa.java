package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the company server of RS Preços (the real one is not here). It serves the app's
 * api string resources on 127.0.0.1 from the data file stubs/dados.json: login, the routes and
 * surveys of a researcher, saveProduto, and the photo upload. What it receives is kept in its
 * folder: produtos.json and fotos/.
 */
public class ServidorEmpresa {

    public static final int PORTA = 8085;

    private final JsonObject dados;
    private final File pasta;
    private HttpServer server;

    public ServidorEmpresa(File arquivoDados, File pasta) throws IOException {
        this.dados = JsonParser.parseString(new String(Files.readAllBytes(arquivoDados.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        this.pasta = pasta;
    }

    public static void main(String[] args) throws IOException {
        new ServidorEmpresa(new File("stubs/dados.json"), new File("target/servidor")).iniciar();
        System.out.println("Servidor em http://127.0.0.1:" + PORTA + "/rsprecos/");
    }

    public void iniciar() throws IOException {
        new File(pasta, "fotos").mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORTA), 0);
        server.createContext("/rsprecos/fotos", this::foto);
        server.createContext("/rsprecos/", this::api);
        server.start();
    }

    public void parar() {
        server.stop(0);
    }

    private void api(HttpExchange troca) throws IOException {
        Map<String, String> query = formulario(troca.getRequestURI().getRawQuery());
        Map<String, String> form = formulario(new String(ler(troca.getRequestBody()), StandardCharsets.UTF_8));
        String metodo = String.valueOf(query.get("metodo"));
        JsonElement resposta;
        if (metodo.equals("login")) {
            resposta = login(form.get("data"));
        } else if (metodo.equals("listaRoteiros") || metodo.equals("listaPesquisas")) {
            resposta = doPesquisador(metodo.equals("listaRoteiros") ? "roteiros" : "pesquisas", query.get("userId"));
        } else if (metodo.equals("saveProduto")) {
            resposta = salvarProdutos(form.get("data"));
        } else {
            responder(troca, 404, erro("Método desconhecido: " + metodo).toString());
            return;
        }
        responder(troca, 200, resposta.toString());
    }

    private JsonElement login(String data) {
        JsonArray resposta = new JsonArray();
        JsonObject pedido = JsonParser.parseString(String.valueOf(data)).getAsJsonObject();
        for (JsonElement elemento : dados.getAsJsonArray("usuarios")) {
            JsonObject usuario = elemento.getAsJsonObject();
            if (usuario.get("NO_LOGIN").equals(pedido.get("NO_LOGIN"))) {
                if (!usuario.get("NO_SENHA").equals(pedido.get("NO_SENHA"))) {
                    resposta.add(erro("Senha incorreta"));
                    return resposta;
                }
                JsonObject login = new JsonObject();
                for (String campo : new String[]{"IP", "ID_USUARIO", "COMBO", "AO_INSERECOT"}) {
                    login.add(campo, usuario.get(campo));
                }
                resposta.add(login);
                return resposta;
            }
        }
        resposta.add(erro("Usuário não encontrado"));
        return resposta;
    }

    /**
     * The routes or surveys whose ID_PESQUISADOR is the given user.
     */
    private JsonElement doPesquisador(String lista, String userId) {
        JsonArray resposta = filtrar(lista, "ID_PESQUISADOR", userId);
        return resposta.size() == 0 ? erro("Nenhum item em " + lista + " para o usuário " + userId) : resposta;
    }

    private synchronized JsonElement salvarProdutos(String data) throws IOException {
        JsonArray recebidos;
        try {
            recebidos = JsonParser.parseString(String.valueOf(data)).getAsJsonArray();
            for (JsonElement recebido : recebidos) {
                String roteiro = String.valueOf(recebido.getAsJsonObject().get("idRoteiro"));
                if (filtrar("roteiros", "ID_ROTEIRO", roteiro).size() == 0) {
                    return mensagem("Erro: roteiro " + roteiro + " desconhecido, nada foi guardado");
                }
            }
        } catch (RuntimeException e) {
            return mensagem("Erro: dados ilegíveis");
        }
        File arquivo = new File(pasta, "produtos.json");
        JsonArray guardados = arquivo.exists() ? JsonParser.parseString(new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.UTF_8)).getAsJsonArray() : new JsonArray();
        guardados.addAll(recebidos);
        Files.write(arquivo.toPath(), guardados.toString().getBytes(StandardCharsets.UTF_8));
        return mensagem("OK: " + recebidos.size() + " preço(s) recebido(s)");
    }

    /**
     * The entries of a list of the data file whose campo is valor.
     */
    private JsonArray filtrar(String lista, String campo, String valor) {
        JsonArray resultado = new JsonArray();
        for (JsonElement elemento : dados.getAsJsonArray(lista)) {
            if (elemento.getAsJsonObject().get(campo).getAsString().equals(valor)) {
                resultado.add(elemento);
            }
        }
        return resultado;
    }

    /**
     * Keeps the multipart file of field "resposta" under its own file name.
     */
    private void foto(HttpExchange troca) throws IOException {
        String tipo = String.valueOf(troca.getRequestHeaders().getFirst("Content-Type"));
        byte[] corpo = ler(troca.getRequestBody());
        String texto = new String(corpo, StandardCharsets.ISO_8859_1);
        String limite = "--" + tipo.substring(tipo.indexOf("boundary=") + 9);
        for (String parte : texto.split(limite)) {
            int fimCabecalho = parte.indexOf("\r\n\r\n");
            if (fimCabecalho < 0 || !parte.substring(0, fimCabecalho).contains("name=\"resposta\"; filename=\"")) {
                continue;
            }
            String cabecalho = parte.substring(0, fimCabecalho);
            int inicioNome = cabecalho.indexOf("filename=\"") + 10;
            String nome = new File(cabecalho.substring(inicioNome, cabecalho.indexOf('"', inicioNome))).getName();
            String conteudo = parte.substring(fimCabecalho + 4, parte.length() - 2);
            Files.write(new File(new File(pasta, "fotos"), nome).toPath(), conteudo.getBytes(StandardCharsets.ISO_8859_1));
            responder(troca, 200, mensagem("OK: " + nome).toString());
            return;
        }
        responder(troca, 400, mensagem("Erro: sem arquivo resposta").toString());
    }

    private static JsonObject erro(String motivo) {
        JsonObject objeto = new JsonObject();
        objeto.addProperty("response", motivo);
        return objeto;
    }

    private static JsonObject mensagem(String texto) {
        JsonObject objeto = new JsonObject();
        objeto.addProperty("message", texto);
        return objeto;
    }

    private static Map<String, String> formulario(String texto) throws IOException {
        Map<String, String> campos = new HashMap<>();
        if (texto != null && !texto.isEmpty()) {
            for (String par : texto.split("&")) {
                String[] chaveValor = par.split("=", 2);
                campos.put(URLDecoder.decode(chaveValor[0], "UTF-8"), chaveValor.length > 1 ? URLDecoder.decode(chaveValor[1], "UTF-8") : "");
            }
        }
        return campos;
    }

    private static byte[] ler(InputStream entrada) throws IOException {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int lidos; (lidos = entrada.read(buffer)) > 0; ) {
            saida.write(buffer, 0, lidos);
        }
        return saida.toByteArray();
    }

    private static void responder(HttpExchange troca, int status, String corpo) throws IOException {
        byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(status, bytes.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(bytes);
        }
    }
}
