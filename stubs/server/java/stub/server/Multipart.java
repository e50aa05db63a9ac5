package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a multipart/form-data body into a request: text parts become params, file parts files.
 */
final class Multipart {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    static void parse(byte[] body, String contentType, AppServer.Request request) throws Exception {
        String boundary = "--" + contentType.replaceFirst(".*boundary=", "").replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so offsets in the text are offsets in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        while (start >= 0) {
            int headerStart = start + boundary.length() + 2;
            int next = text.indexOf(boundary, headerStart);
            if (next < 0 || text.startsWith("--", start + boundary.length())) {
                break;
            }
            int headerEnd = text.indexOf("\r\n\r\n", headerStart);
            String headers = text.substring(headerStart, headerEnd);
            byte[] content = new byte[next - 2 - (headerEnd + 4)];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            Matcher name = NAME.matcher(headers);
            Matcher fileName = FILE_NAME.matcher(headers);
            if (name.find()) {
                if (fileName.find()) {
                    request.files.put(name.group(1), content);
                    request.fileNames.put(name.group(1), fileName.group(1));
                    request.uploads.add(new AppServer.Upload(name.group(1), fileName.group(1), content));
                } else {
                    request.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }
}
