// Stand-in for the app's backend: the storage bucket the app uploads pictures and recordings to
// (QiniuUploadService): an upload token from common/app/get-bucket-token, the multipart form post to the
// upload URL, and the uploaded file (or a file under files/ beside the seed) served back by GET at domain + key.
package stub.server;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

import stub.server.StubServer.Call;
import stub.server.StubServer.Reply;

final class UploadRoutes {

    static final String DOMAIN = "http://scow1.cyvorio.cn/";
    static final String UPLOAD_PATH = "upload";
    static final String FILES_PATH = "files/";
    /** How long an upload token stays valid, in milliseconds. */
    static final long TOKEN_LIFETIME = 3600 * 1000L;

    private UploadRoutes() {
    }

    /** One uploaded file. */
    static class Upload {
        final byte[] bytes;
        final String contentType;
        final String studentID;

        Upload(byte[] bytes, String contentType, String studentID) {
            this.bytes = bytes;
            this.contentType = contentType;
            this.studentID = studentID;
        }
    }

    static void register(StubServer server, final State state) {
        server.route("common/app/get-bucket-token", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                int type = call.intParam("resource_type");
                if (type != 1 && type != 2) {
                    return Reply.fail(30001, "参数校验失败");
                }
                String token = state.newToken();
                JSONObject grant = new JSONObject();
                grant.put("studentID", call.user.getString("studentID"));
                grant.put("resourceType", type);
                grant.put("expires", State.now() + TOKEN_LIFETIME);
                state.uploadTokens.put(token, grant);
                JSONObject data = new JSONObject();
                data.put("token", token);
                data.put("uploadUrl", DOMAIN + UPLOAD_PATH);
                data.put("domain", DOMAIN);
                return Reply.ok(data);
            }
        });
    }

    /**
     * The upload post and the file download (an upload, or a file under files/ beside the seed), which are
     * no envelope replies; null for any other path.
     * Runs under the state's lock.
     */
    static MockResponse answer(State state, RecordedRequest request, String path, File dir) throws JSONException, IOException {
        if (path.equals(UPLOAD_PATH) && "POST".equals(request.getMethod())) {
            return upload(state, request);
        }
        if (path.startsWith(FILES_PATH) && "GET".equals(request.getMethod())) {
            Upload upload = state.uploads.get(path);
            File shipped = new File(dir, path);
            if (upload == null && shipped.isFile()) {
                // a file that ships beside the seed (a word's picture, the update APK)
                String type = URLConnection.guessContentTypeFromName(path);
                upload = new Upload(Files.readAllBytes(shipped.toPath()),
                        type != null ? type : "application/octet-stream", "");
            }
            if (upload == null) {
                return error(404, "file not found");
            }
            return new MockResponse().setResponseCode(200)
                    .setHeader("Content-Type", upload.contentType)
                    .setBody(new Buffer().write(upload.bytes));
        }
        return null;
    }

    private static MockResponse upload(State state, RecordedRequest request) throws JSONException {
        Map<String, Part> parts = parts(request.getHeader("Content-Type"), request.getBody().readByteArray());
        Part tokenPart = parts.get("token");
        // The token is looked up in the state's map of issued grants, whereas the real storage
        // service verifies a signed token that carries its own upload policy and deadline.
        JSONObject grant = tokenPart == null ? null
                : state.uploadTokens.get(new String(tokenPart.content, StandardCharsets.UTF_8));
        if (grant == null || grant.optLong("expires") < State.now()) {
            return error(401, "invalid token");
        }
        Part file = parts.get("file");
        if (file == null || file.content.length == 0) {
            return error(400, "file is empty");
        }
        String name = file.fileName == null ? "" : file.fileName;
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot);
        String key = FILES_PATH + (grant.optInt("resourceType") == 2 ? "audio/" : "image/")
                + state.newToken() + extension;
        String contentType = URLConnection.guessContentTypeFromName(name);
        if (contentType == null) {
            contentType = file.contentType == null ? "application/octet-stream" : file.contentType;
        }
        state.uploads.put(key, new Upload(file.content, contentType, grant.optString("studentID")));
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(new JSONObject().put("key", key).toString());
    }

    private static MockResponse error(int status, String message) throws JSONException {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(new JSONObject().put("error", message).toString());
    }

    /** One part of a multipart form. */
    private static class Part {
        String fileName;
        String contentType;
        byte[] content;
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, Part> parts(String contentType, byte[] body) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String boundary = null;
        for (String param : (contentType == null ? "" : contentType).split(";")) {
            String trimmed = param.trim();
            if (trimmed.startsWith("boundary=")) {
                boundary = trimmed.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return parts;
        }
        ByteString all = ByteString.of(body);
        ByteString delimiter = ByteString.encodeUtf8("\r\n--" + boundary);
        ByteString headerEnd = ByteString.encodeUtf8("\r\n\r\n");
        // The first delimiter needs no CRLF before it.
        ByteString first = ByteString.encodeUtf8("--" + boundary);
        int start = all.indexOf(first);
        if (start < 0) {
            return parts;
        }
        start += first.size();
        while (true) {
            // "--" after a delimiter closes the body; a CRLF opens the next part.
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            start += 2;
            int end = all.indexOf(delimiter, start);
            int headersEnd = all.indexOf(headerEnd, start);
            if (end < 0 || headersEnd < 0 || headersEnd > end) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            String name = null;
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String header = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (header.equalsIgnoreCase("Content-Disposition")) {
                    name = attribute(value, "name");
                    part.fileName = attribute(value, "filename");
                } else if (header.equalsIgnoreCase("Content-Type")) {
                    part.contentType = value;
                }
            }
            part.content = Arrays.copyOfRange(body, headersEnd + headerEnd.size(), end);
            if (name != null) {
                parts.put(name, part);
            }
            start = end + delimiter.size();
        }
        return parts;
    }

    /** A quoted attribute of a Content-Disposition value, e.g. name="file". */
    private static String attribute(String value, String name) {
        for (String param : value.split(";")) {
            String trimmed = param.trim();
            if (trimmed.startsWith(name + "=")) {
                return trimmed.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }
}
