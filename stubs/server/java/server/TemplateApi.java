/*
 * Local replacement of the app's unreachable backend: the online template library. Categories are
 * the folders of data/templates/; each holds a list.json naming its templates ({name, dir, remarks})
 * and the source folders they use (data.dat, rules.dat, base_img.jpg, maybe excel.xlsx). A template's
 * zip is built on the fly with ONE top folder named unzip_name, as DataFragment and
 * SearchFromOnlineActivity unzip it into the cache and read <unzip_name>/data.dat.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.ReplacementServer.Reply;

final class TemplateApi {

    /** Serialised as the app's module/template/bean/OnLineTemplate. */
    static class OnLineTemplate {
        int id;
        String category_name, zip_path, unzip_name, unzip_path, preview, remarks;
        transient int categoryId;
        transient File dir;
    }

    private TemplateApi() {
    }

    static void register(ReplacementServer s) throws IOException {
        List<JsonObject> categories = new ArrayList<>();
        List<OnLineTemplate> templates = new ArrayList<>();
        File[] folders = new File(s.dataDir(), "templates").listFiles(File::isDirectory);
        Arrays.sort(folders);
        for (File folder : folders) {
            JsonObject category = new JsonObject();
            category.addProperty("id", categories.size() + 1);
            category.addProperty("category_name", folder.getName());
            categories.add(category);
            for (JsonElement e : JsonParser.parseString(ReplacementServer.readText(new File(folder, "list.json"))).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                OnLineTemplate t = new OnLineTemplate();
                t.id = templates.size() + 1;
                t.categoryId = categories.size();
                t.category_name = folder.getName();
                t.unzip_name = item.get("name").getAsString();
                t.remarks = item.get("remarks").getAsString();
                t.dir = new File(folder, item.get("dir").getAsString());
                // the app installs a download into template/<category_name>/<last segment of unzip_path>/
                t.unzip_path = "/template/" + t.id;
                t.zip_path = t.unzip_path + "/template.zip";
                t.preview = t.unzip_path + "/base_img.jpg";
                templates.add(t);
                s.route(t.zip_path, r -> Reply.file(zip(t), "application/zip"));
                byte[] preview = Files.readAllBytes(new File(t.dir, "base_img.jpg").toPath());
                s.route(t.preview, r -> Reply.file(preview, "image/jpeg"));
            }
        }
        s.api("/publics/getTemplateCategory", r -> Reply.ok(categories));
        s.api("/publics/getTemplateByCategory", r -> {
            int categoryId = r.intParam("category_id", 0);
            List<OnLineTemplate> inCategory = new ArrayList<>();
            for (OnLineTemplate t : templates) {
                if (t.categoryId == categoryId) {
                    inCategory.add(t);
                }
            }
            return Reply.ok(ReplacementServer.page(inCategory, r, 10));
        });
        s.api("/publics/getTemplateByKeywords", r -> {
            String keywords = r.param("keywords") == null ? "" : r.param("keywords").trim().toLowerCase();
            List<OnLineTemplate> found = new ArrayList<>();
            for (OnLineTemplate t : templates) {
                if (t.unzip_name.toLowerCase().contains(keywords) || t.remarks.toLowerCase().contains(keywords)) {
                    found.add(t);
                }
            }
            return Reply.ok(found);
        });
    }

    private static byte[] zip(OnLineTemplate t) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(t.unzip_name + "/"));
            zip.closeEntry();
            File[] files = t.dir.listFiles(File::isFile);
            Arrays.sort(files);
            for (File f : files) {
                zip.putNextEntry(new ZipEntry(t.unzip_name + "/" + f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
