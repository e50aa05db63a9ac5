package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The cloud storage of the app's server (webapi/createuser/storage.jsp): each user's folders and
 * files with their bytes, and the space they use.
 * <p>
 * A user's folders hang under the root "22"; the default folder "-1" is there from the start and
 * can't be renamed or deleted, and no folder may be named "default" or "office". Sizes go out in
 * KB for a file and in MB for the space used and the quota. Every answer comes in the "var"
 * envelope, also to a plain JSON or multipart request, since the app reads storage answers only
 * that way; a file's bytes (getStorageFileData, asked for with the link's ?var= GET) come as they
 * are. The upload names its user Base64-encoded.
 */
final class StorageFlags {

    static final String ROOT = "22";
    static final String DEFAULT_FOLDER = "-1";
    /** Each user's quota, in MB. */
    static final double TOTAL_MB = 5120;

    private static final class Folder {
        final String id;
        String name;
        final String parent;

        Folder(String id, String name, String parent) {
            this.id = id;
            this.name = name;
            this.parent = parent;
        }
    }

    private static final class StoredFile {
        final String id;
        final String name;
        String folder;
        final byte[] bytes;
        final Date date = new Date();

        StoredFile(String id, String name, String folder, byte[] bytes) {
            this.id = id;
            this.name = name;
            this.folder = folder;
            this.bytes = bytes;
        }
    }

    /** One user's storage. */
    private static final class Space {
        final Map<String, Folder> folders = new LinkedHashMap<>();
        final Map<String, StoredFile> files = new LinkedHashMap<>();

        Space() {
            folders.put(DEFAULT_FOLDER, new Folder(DEFAULT_FOLDER, "default", ROOT));
        }

        long usedBytes() {
            long used = 0;
            for (StoredFile file : files.values()) {
                used += file.bytes.length;
            }
            return used;
        }
    }

    private final Map<String, Space> spaces = new HashMap<>();
    private int nextId = 100;

    static void register(AppServer server) {
        StorageFlags storage = new StorageFlags();
        server.on("getStorageFolder", AppServer.fields("getStorageFolder", "eid", "source"), storage::topFolders);
        server.on("getFolderDetailsByF_Id", AppServer.fields("getFolderDetailsByF_Id", "eid", "source"), storage::folderDetails);
        server.on("createFolder", AppServer.fields("createFolder", "eid", "source"), storage::createFolder);
        server.on("updatestoragefolder", AppServer.fields("updatestoragefolder", "eid", "fid", "fname", "source"), storage::renameFolder);
        server.on("deletestoragefolder", AppServer.fields("deletestoragefolder", "eid", "fid", "source"), storage::deleteFolder);
        server.on("StorageFileUpload", AppServer.fields("StorageFileUpload", "eid", "fid", "source"), storage::upload);
        server.on("getStorageFileData", AppServer.fields("getStorageFileData", "eid", "muid", "source"), storage::fileData);
        server.on("storagefilemove", AppServer.fields("storagefilemove", "eid", "fid", "mids", "source"), storage::move);
        server.on("storagefiledelete", AppServer.fields("storagefiledelete", "eid", "mids", "source"), storage::deleteFiles);
        server.on("storagesearch", AppServer.fields("storagesearch", "eid", "st", "srchstr", "source"), storage::search);
    }

    /** The answer in the "var" envelope, unless AppServer wraps it (an encrypted request). */
    private static JSONObject reply(AppServer.Request request, JSONObject answer) throws Exception {
        return request.encrypted ? answer : new JSONObject().put("var", AppServer.encrypt(answer.toString()));
    }

    private static JSONObject reply(AppServer.Request request, boolean status, String message) throws Exception {
        return reply(request, new JSONObject().put("status", status).put("message", message));
    }

    private Space space(String eid) {
        return spaces.computeIfAbsent(eid.trim().toLowerCase(Locale.ROOT), key -> new Space());
    }

    private Space space(AppServer.Request request) {
        return space(request.get("eid"));
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    /** Why a folder name can't be used under the parent, or null when it can. */
    private static String nameRefusal(Space space, String parent, String name, String ownId) {
        if (name.isEmpty()) {
            return "Folder name must not be empty";
        }
        if (name.equalsIgnoreCase("default") || name.equalsIgnoreCase("office")) {
            return "You cannot create " + name + " folder";
        }
        for (Folder folder : space.folders.values()) {
            if (folder.parent.equals(parent) && folder.name.equalsIgnoreCase(name) && !folder.id.equals(ownId)) {
                return "Folder " + name + " already exists";
            }
        }
        return null;
    }

    private static JSONObject folderJson(Folder folder) throws Exception {
        return new JSONObject().put("f_id", folder.id).put("f_name", folder.name);
    }

    /** The used space and the quota, in MB, and the number of files. */
    private static JSONObject withUsage(Space space, JSONObject answer) throws Exception {
        return answer.put("total_files", space.files.size()).put("total_space", TOTAL_MB)
                .put("consumed_space", space.usedBytes() / (1024.0 * 1024.0));
    }

    private synchronized JSONObject topFolders(AppServer.Request request) throws Exception {
        Space space = space(request);
        JSONArray folders = new JSONArray();
        for (Folder folder : space.folders.values()) {
            if (folder.parent.equals(ROOT)) {
                folders.put(folderJson(folder));
            }
        }
        return reply(request, withUsage(space, new JSONObject().put("status", true).put("folders", folders)));
    }

    /** A folder's subfolders and files (by name); the root's list leaves out the default folder. */
    private synchronized JSONObject folderDetails(AppServer.Request request) throws Exception {
        Space space = space(request);
        String fid = request.get("fid");
        if (!fid.equals(ROOT) && !space.folders.containsKey(fid)) {
            return reply(request, false, "No folder " + fid);
        }
        JSONArray folders = new JSONArray();
        for (Folder folder : space.folders.values()) {
            if (folder.parent.equals(fid) && !folder.id.equals(DEFAULT_FOLDER)) {
                folders.put(folderJson(folder));
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        JSONArray files = new JSONArray();
        List<StoredFile> byName = new ArrayList<>(space.files.values());
        byName.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
        for (StoredFile file : byName) {
            if (file.folder.equals(fid)) {
                files.put(new JSONObject().put("file_id", file.id).put("file_name", file.name)
                        .put("file_size", Math.ceil(file.bytes.length / 1024.0))
                        .put("date", format.format(file.date)));
            }
        }
        return reply(request, withUsage(space, new JSONObject().put("status", true).put("folders", folders)
                .put("files", files)));
    }

    /** Creates the folder fname in the folder fid. */
    private synchronized JSONObject createFolder(AppServer.Request request) throws Exception {
        Space space = space(request);
        String parent = request.get("fid");
        String name = request.get("fname").trim();
        if (!parent.equals(ROOT) && !space.folders.containsKey(parent)) {
            return reply(request, false, "No folder " + parent);
        }
        String refusal = nameRefusal(space, parent, name, null);
        if (refusal != null) {
            return reply(request, false, refusal);
        }
        String id = newId();
        space.folders.put(id, new Folder(id, name, parent));
        return reply(request, true, "Folder " + name + " created");
    }

    private synchronized JSONObject renameFolder(AppServer.Request request) throws Exception {
        Space space = space(request);
        Folder folder = space.folders.get(request.get("fid"));
        String name = request.get("fname").trim();
        if (folder == null) {
            return reply(request, false, "No folder " + request.get("fid"));
        }
        if (folder.id.equals(DEFAULT_FOLDER)) {
            return reply(request, false, "The default folder cannot be renamed");
        }
        String refusal = nameRefusal(space, folder.parent, name, folder.id);
        if (refusal != null) {
            return reply(request, false, refusal);
        }
        folder.name = name;
        return reply(request, true, "Folder renamed to " + name);
    }

    /** Deletes the folder with everything in it. */
    private synchronized JSONObject deleteFolder(AppServer.Request request) throws Exception {
        Space space = space(request);
        Folder folder = space.folders.get(request.get("fid"));
        if (folder == null) {
            return reply(request, false, "No folder " + request.get("fid"));
        }
        if (folder.id.equals(DEFAULT_FOLDER)) {
            return reply(request, false, "The default folder cannot be deleted");
        }
        List<String> doomed = new ArrayList<>();
        doomed.add(folder.id);
        for (int i = 0; i < doomed.size(); i++) {
            for (Folder child : space.folders.values()) {
                if (child.parent.equals(doomed.get(i))) {
                    doomed.add(child.id);
                }
            }
        }
        space.folders.keySet().removeAll(doomed);
        space.files.values().removeIf(file -> doomed.contains(file.folder));
        return reply(request, true, "Folder " + folder.name + " deleted");
    }

    /** Stores each "content" part in the folder fid; answers one comma-separated line per file. */
    private synchronized JSONObject upload(AppServer.Request request) throws Exception {
        Space space = space(new String(Base64.getMimeDecoder().decode(request.get("eid")), StandardCharsets.UTF_8));
        String fid = request.get("fid");
        if (!space.folders.containsKey(fid)) {
            return reply(request, false, "No folder " + fid);
        }
        long free = (long) (TOTAL_MB * 1024 * 1024) - space.usedBytes();
        List<String> lines = new ArrayList<>();
        boolean stored = false;
        for (AppServer.Upload upload : request.uploads) {
            if (!upload.field.equals("content")) {
                continue;
            }
            boolean exists = false;
            for (StoredFile file : space.files.values()) {
                exists |= file.folder.equals(fid) && file.name.equalsIgnoreCase(upload.fileName);
            }
            if (exists) {
                lines.add(upload.fileName + " already exists");
            } else if (upload.bytes.length > free) {
                lines.add(upload.fileName + " not uploaded: not enough space");
            } else {
                String id = newId();
                space.files.put(id, new StoredFile(id, upload.fileName, fid, upload.bytes));
                free -= upload.bytes.length;
                stored = true;
                lines.add(upload.fileName + " uploaded");
            }
        }
        if (lines.isEmpty()) {
            return reply(request, false, "No file to upload");
        }
        return reply(request, stored, String.join(",", lines));
    }

    /** The file's bytes. */
    private synchronized JSONObject fileData(AppServer.Request request) throws Exception {
        StoredFile file = space(request).files.get(request.get("muid"));
        if (file == null) {
            throw new AppServer.Fault(404, "No file " + request.get("muid"));
        }
        return new JSONObject().put("file", file.bytes).put("type", "application/octet-stream");
    }

    /** The files named in mids (comma-separated ids), or null when one of them is missing. */
    private static List<StoredFile> files(Space space, String mids) {
        List<StoredFile> files = new ArrayList<>();
        for (String id : mids.split(",")) {
            StoredFile file = space.files.get(id.trim());
            if (file == null) {
                return null;
            }
            files.add(file);
        }
        return files;
    }

    /** Moves the files mids into the folder fid. */
    private synchronized JSONObject move(AppServer.Request request) throws Exception {
        Space space = space(request);
        Folder target = space.folders.get(request.get("fid"));
        List<StoredFile> files = files(space, request.get("mids"));
        if (target == null) {
            return reply(request, false, "No folder " + request.get("fid"));
        }
        if (files == null) {
            return reply(request, false, "File not found");
        }
        for (StoredFile file : files) {
            file.folder = target.id;
        }
        return reply(request, true, files.size() + " file(s) moved to " + target.name);
    }

    private synchronized JSONObject deleteFiles(AppServer.Request request) throws Exception {
        Space space = space(request);
        List<StoredFile> files = files(space, request.get("mids"));
        if (files == null) {
            return reply(request, false, "File not found");
        }
        for (StoredFile file : files) {
            space.files.remove(file.id);
        }
        return reply(request, true, files.size() + " file(s) deleted");
    }

    /**
     * Search type st: "0" files whose name holds srchstr, "1" files of that extension, "2" folders
     * whose name holds it. File hits come grouped by folder ("file-list": "name=id|name=id"); a
     * folder hit carries its path from the top ("folder-list": "top=id|...|folder=id").
     */
    private synchronized JSONObject search(AppServer.Request request) throws Exception {
        Space space = space(request);
        String type = request.get("st");
        String text = request.get("srchstr").trim().toLowerCase(Locale.ROOT);
        JSONArray groups = new JSONArray();
        if (type.equals("0") || type.equals("1")) {
            String extension = text.startsWith(".") ? text : "." + text;
            Map<String, List<String>> hits = new LinkedHashMap<>();
            for (StoredFile file : space.files.values()) {
                String name = file.name.toLowerCase(Locale.ROOT);
                if (type.equals("0") ? name.contains(text) : name.endsWith(extension)) {
                    hits.computeIfAbsent(file.folder, key -> new ArrayList<>()).add(file.name + "=" + file.id);
                }
            }
            for (Map.Entry<String, List<String>> hit : hits.entrySet()) {
                groups.put(new JSONObject().put("folder-id", hit.getKey())
                        .put("folder-name", space.folders.get(hit.getKey()).name)
                        .put("file-list", String.join("|", hit.getValue())));
            }
        } else if (type.equals("2")) {
            for (Folder folder : space.folders.values()) {
                if (folder.name.toLowerCase(Locale.ROOT).contains(text)) {
                    List<String> path = new ArrayList<>();
                    for (Folder step = folder; step != null; step = space.folders.get(step.parent)) {
                        path.add(0, step.name + "=" + step.id);
                    }
                    groups.put(new JSONObject().put("folder-id", folder.id).put("folder-name", folder.name)
                            .put("folder-list", String.join("|", path)));
                }
            }
        } else {
            return reply(request, false, "Unknown search type " + type);
        }
        if (groups.length() == 0) {
            return reply(request, false, "Nothing found for " + request.get("srchstr"));
        }
        return reply(request, new JSONObject().put("status", true).put("response", groups));
    }
}
