/*
 * Part of the stand-in portal server: the files the seed data names, made at run time (no binary is kept in the
 * tree). Image paths become small solid-colour PNGs, a colour each. A game's download path becomes a real APK built
 * with Debian's aapt (package name, versionCode and versionName of the game, its name as label) with the zip entry
 * META-INF/mch.properties holding {"game_id":..,"game_name":..}, and the game's size in stored filler data; the
 * app's own update package is built the same way. Packages are cached under target/portal (system property
 * portal.cache). Files answer HEAD and single Range requests (206 with Content-Range), since the app's downloader
 * resumes.
 */
package portal;

import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

final class BrowseFiles {
    static final File CACHE = new File(System.getProperty("portal.cache", "target/portal"));
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "com.example.administrator.mymuguapplication";
    static final String APK = "application/vnd.android.package-archive";

    private final Portal portal;
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    BrowseFiles(Portal portal) {
        this.portal = portal;
    }

    PortalServer.Reply serve(PortalServer.Request request) throws Exception {
        String path = request.path;
        List<String> images = images();
        int index = images.indexOf(path);
        if (index >= 0) {
            return file(request, "image/png", pictures.computeIfAbsent(path, p -> picture(p, index)));
        }
        JSONObject game;
        synchronized (portal) {
            game = Browse.find(portal, "games", "download", path);
            game = game == null ? null : game.clone();
        }
        if (game != null) {
            return file(request, APK, Files.readAllBytes(gameApk(game).toPath()));
        }
        if (path.equals(appPath(appVersion()))) {
            return file(request, APK, Files.readAllBytes(appApk().toPath()));
        }
        return PortalServer.Reply.notFound();
    }

    /** The app's version on the portal: the system property portal.version, by default the app's versionCode 1. */
    static String appVersion() {
        return System.getProperty("portal.version", "1");
    }

    static String appPath(String version) {
        return "/Uploads/app/app_" + version + ".apk";
    }

    /** A size as the lists show it, such as "860K" or "1.3M". */
    static String sizeText(long bytes) {
        if (bytes >= 1024 * 1024) {
            return String.format("%.1fM", bytes / 1048576.0);
        }
        return (bytes + 1023) / 1024 + "K";
    }

    /** The game's package: its version, its name as label, mch.properties, and size (KB) of filler. */
    static File gameApk(JSONObject game) throws IOException, InterruptedException {
        JSONObject mch = new JSONObject(true);
        mch.put("game_id", game.getString("id"));
        mch.put("game_name", game.getString("name"));
        return build(game.getString("package"), game.getIntValue("version_code"), game.getString("version_name"),
                game.getString("name"), mch.toJSONString(), game.getIntValue("size") * 1024, game.getLongValue("id"));
    }

    static File appApk() throws IOException, InterruptedException {
        return build(APP_PACKAGE, Integer.parseInt(appVersion()), appVersion(), null, null, 0, 0);
    }

    // ---------------------------------------------------------------- images

    /** Every image path the data names, sorted; an image's place in this list picks its colour. */
    private List<String> images() {
        TreeSet<String> paths = new TreeSet<>();
        synchronized (portal) {
            for (JSONObject game : Browse.rows(portal, "games")) {
                paths.add(game.getString("icon"));
                paths.addAll(game.getJSONArray("screenshots").toJavaList(String.class));
            }
            for (JSONObject ad : Browse.rows(portal, "ads")) {
                paths.add(ad.getString("image"));
            }
            for (JSONObject article : Browse.rows(portal, "news")) {
                paths.add(article.getString("image"));
            }
        }
        return new ArrayList<>(paths);
    }

    /** A solid PNG, sized for its place (ads, splash, screenshots, news, icons), its hue stepped by index. */
    private static byte[] picture(String path, int index) {
        int width = 96;
        int height = 96;
        if (path.contains("/ad/welcome")) {
            width = 360;
            height = 640;
        } else if (path.contains("/ad/")) {
            width = 640;
            height = 240;
        } else if (path.contains("/shot/")) {
            width = 240;
            height = 400;
        } else if (path.contains("/news/")) {
            width = 320;
            height = 180;
        }
        int rgb = Color.HSBtoRGB((float) ((index * 0.618033988749895) % 1.0), 0.55f, 0.85f);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] row = new int[width];
        Arrays.fill(row, rgb);
        for (int y = 0; y < height; y++) {
            image.setRGB(0, y, width, 1, row, 0, width);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- replies with Range

    /** The whole file (200), or the one byte range the Range header asks for (206), or 416 when out of range. */
    private static PortalServer.Reply file(PortalServer.Request request, String type, byte[] data) {
        long total = data.length;
        int start = 0;
        int end = data.length - 1;
        int status = 200;
        String range = request.headers.get("range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String spec = range.substring("bytes=".length()).trim();
            int dash = spec.indexOf('-');
            try {
                if (dash > 0) {
                    long first = Long.parseLong(spec.substring(0, dash).trim());
                    String last = spec.substring(dash + 1).trim();
                    long stop = last.isEmpty() ? total - 1 : Math.min(Long.parseLong(last), total - 1);
                    if (first >= total || first > stop) {
                        return unsatisfiable(total);
                    }
                    start = (int) first;
                    end = (int) stop;
                    status = 206;
                } else if (dash == 0) {
                    long suffix = Long.parseLong(spec.substring(1).trim());
                    if (suffix <= 0 || total == 0) {
                        return unsatisfiable(total);
                    }
                    start = (int) Math.max(0, total - suffix);
                    status = 206;
                }
            } catch (NumberFormatException e) {
                status = 200;
                start = 0;
                end = data.length - 1;
            }
        }
        boolean head = "HEAD".equals(request.method);
        byte[] body = head ? new byte[0] : Arrays.copyOfRange(data, start, end + 1);
        PortalServer.Reply reply = new PortalServer.Reply(status, type, body);
        reply.headers.put("Accept-Ranges", List.of("bytes"));
        if (head) {
            reply.headers.put("Content-Length", List.of(String.valueOf(end - start + 1)));
        }
        if (status == 206) {
            reply.headers.put("Content-Range", List.of("bytes " + start + "-" + end + "/" + total));
        }
        return reply;
    }

    private static PortalServer.Reply unsatisfiable(long total) {
        PortalServer.Reply reply = new PortalServer.Reply(416, "text/plain",
                "range not satisfiable".getBytes(StandardCharsets.UTF_8));
        reply.headers.put("Content-Range", List.of("bytes */" + total));
        return reply;
    }

    // ---------------------------------------------------------------- packages

    /**
     * Builds (once; cached) an APK: aapt packages a manifest with the package name, versions and label, then the zip
     * is copied with META-INF/mch.properties (one JSON line) and `filler` bytes of stored data added.
     */
    private static synchronized File build(String pkg, int versionCode, String versionName, String label, String mch,
                                           int filler, long seed) throws IOException, InterruptedException {
        String key = Integer.toHexString(Objects.hash(versionName, label, mch, filler));
        File apk = new File(CACHE, "apk/" + pkg + "-" + versionCode + "-" + key + ".apk");
        if (apk.isFile()) {
            return apk;
        }
        File work = new File(CACHE, "build/" + pkg + "-" + versionCode + "-" + key);
        work.mkdirs();
        File manifest = new File(work, "AndroidManifest.xml");
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\"\n"
                + "    package=\"" + pkg + "\"\n"
                + "    android:versionCode=\"" + versionCode + "\"\n"
                + "    android:versionName=\"" + Browse.escape(versionName) + "\">\n"
                + "    <uses-sdk android:minSdkVersion=\"19\" android:targetSdkVersion=\"26\" />\n"
                + (label == null ? "    <application />\n"
                        : "    <application android:label=\"" + Browse.escape(label) + "\" />\n")
                + "</manifest>\n";
        Files.write(manifest.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        File raw = new File(work, "aapt.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I", FRAMEWORK,
                "-F", raw.getPath()).redirectErrorStream(true).start();
        String output = new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (aapt.waitFor() != 0) {
            throw new IOException("aapt failed for " + pkg + ": " + output);
        }
        File part = new File(work, "package.apk");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(raw));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(part))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                put(out, entry.getName(), in.readAllBytes(), entry.getMethod() == ZipEntry.STORED);
            }
            if (mch != null) {
                put(out, "META-INF/mch.properties", (mch + "\n").getBytes(StandardCharsets.UTF_8), false);
            }
            if (filler > 0) {
                byte[] data = new byte[filler];
                new Random(seed).nextBytes(data);
                put(out, "assets/game.dat", data, true);
            }
        }
        apk.getParentFile().mkdirs();
        Files.move(part.toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return apk;
    }

    private static void put(ZipOutputStream out, String name, byte[] data, boolean stored) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        if (stored) {
            CRC32 crc = new CRC32();
            crc.update(data);
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(data.length);
            entry.setCompressedSize(data.length);
            entry.setCrc(crc.getValue());
        }
        out.putNextEntry(entry);
        out.write(data);
        out.closeEntry();
    }
}
