// Stand-in for the app's backend server: the articles feed (RSS), the article, course, QCM,
// blank, fiches and CGV pages and the SVG images, built from stubs/server/data/feed.txt.
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

import backend.BackendServer.Reply;

class WebContent {
    /**
     * Feed items: {type, id, theme, colour, title, text}. The <type> tag carries the type word:
     * "cours" (app type 1, course with theme/id/qcm), "article" (2, news), "premium" (3, news shown
     * to users without access only). Themes are one letter: L and C.
     */
    final List<String[]> items = new ArrayList<>();
    /** Course id -> questions {question, right answer, wrong answers...}. */
    final Map<Integer, List<String[]>> qcms = new HashMap<>();
    String base;

    WebContent(File data) throws IOException {
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (f[0].equals("item") && f.length == 7) items.add(Arrays.copyOfRange(f, 1, 7));
            else if (f[0].equals("qcm") && f.length >= 5)
                qcms.computeIfAbsent(Integer.valueOf(f[1]), k -> new ArrayList<>()).add(Arrays.copyOfRange(f, 2, f.length));
        }
    }

    Reply get(String path) {
        String[] p = path.split("/");
        String key = p.length > 1 ? p[1] : "", arg = p.length > 2 ? p[2] : "";
        String[] it = "article".equals(key) ? item(arg, false) : "cours".equals(key) ? item(arg, true) : null;
        switch (key) {
            case "blank":
                return page(200, "", "");
            case "rss":
                return new Reply(200, "application/rss+xml", rss());
            case "article":
            case "cours":
                if (it == null) break;
                return page(200, it[4], "<img src=\"" + image(it) + "\" width=\"96\"><p>" + esc(it[5]) + "</p>"
                        + ("premium".equals(it[0]) ? link("app/academy", "Je m'abonne à l'Academy") + link("app/premium", "Mon abonnement") : "")
                        + ("cours".equals(key) ? link("files/fiche-" + it[1] + ".txt", "Télécharger la fiche") : link("article/" + otherNews(it), "Article suivant"))
                        + link("app/series", "S'entraîner sur les séries") + link("app/inscription", "Créer un compte")
                        + link("app/retour", "Retour"));
            case "qcm":
                List<String[]> qs = BackendServer.num(arg) == null ? null : qcms.get(BackendServer.num(arg));
                if (qs == null) break;
                StringBuilder sb = new StringBuilder("<form method=\"post\" action=\"" + base + "qcm/" + arg + "\">");
                for (int j = 0; j < qs.size(); j++) {
                    String[] q = qs.get(j);
                    sb.append("<p>").append(esc(q[0])).append("</p>");
                    for (int k = 0; k < q.length - 1; k++) {
                        int a = (k + j) % (q.length - 1);   // the right answer (index 0) moves around
                        sb.append("<label><input type=\"radio\" name=\"q").append(j).append("\" value=\"").append(a)
                                .append("\">").append(esc(q[a + 1])).append("</label><br>");
                    }
                }
                return page(200, "QCM", sb.append("<button type=\"submit\">Valider</button></form>").toString());
            case "files":
                if (!arg.matches("fiche-\\d+\\.txt") || item(arg.replaceAll("\\D", ""), true) == null) break;
                String[] c = item(arg.replaceAll("\\D", ""), true);
                return new Reply(200, "application/octet-stream", c[4] + "\n\n" + c[5] + "\n");
            case "img":
                if (!arg.matches("(circle|square)-[0-9A-Fa-f]{6}\\.svg")) break;
                String shape = arg.startsWith("circle") ? "<circle cx=\"48\" cy=\"48\" r=\"44\"" : "<rect x=\"8\" y=\"8\" width=\"80\" height=\"80\" rx=\"12\"";
                return new Reply(200, "image/svg+xml", "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"96\" height=\"96\" viewBox=\"0 0 96 96\">"
                        + shape + " fill=\"#" + arg.substring(arg.indexOf('-') + 1, arg.indexOf('.')) + "\"/></svg>");
            case "fiches":
                StringBuilder fiches = new StringBuilder();
                for (String[] i : items)
                    if ("cours".equals(i[0])) fiches.append("<h2>").append(esc(i[4])).append("</h2><p>").append(esc(i[5])).append("</p>");
                return page(200, "Fiches mémo", fiches.toString());
            case "cgv":
                return page(200, "Conditions générales de vente", "<p>L'abonnement Academy donne accès aux cours, aux QCM, "
                        + "aux fiches mémo et aux statistiques. Il se renouvelle chaque période et se résilie depuis Google Play.</p>");
            case "app":
                return page(200, arg, "<p>Cette page est ouverte par l'application.</p>");
        }
        return page(404, "Page introuvable", "<p>" + esc(path) + "</p>");
    }

    String rss() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rss version=\"2.0\"><channel><title>Articles</title>\n");
        int n = 0;
        for (String[] it : items) {
            n++;
            boolean course = "cours".equals(it[0]);
            sb.append("<item><title>").append(esc(it[4])).append("</title><link>").append(base)
                    .append(course ? "cours/" + it[1] : "article/" + n).append("</link><image>").append(image(it))
                    .append("</image><color>").append(it[3]).append("</color><type>").append(it[0]).append("</type>");
            if (course) {
                sb.append("<theme>").append(it[2]).append("</theme><id>").append(it[1]).append("</id>");
                if (qcms.containsKey(Integer.valueOf(it[1]))) sb.append("<qcm>").append(base).append("qcm/").append(it[1]).append("</qcm>");
            }
            sb.append("</item>\n");
        }
        return sb.append("</channel></rss>\n").toString();
    }

    /** Faults of a posted QCM (field nb_fautes, or answers q0, q1...), null when nothing was posted. */
    Integer qcmFaults(Integer id, Map<String, String> f) {
        if (f.containsKey("nb_fautes")) return BackendServer.num(f.get("nb_fautes"));
        List<String[]> qs = qcms.get(id);
        if (qs == null || f.isEmpty()) return null;
        int faults = 0;
        for (int j = 0; j < qs.size(); j++) if (!"0".equals(f.get("q" + j))) faults++;
        return faults;
    }

    /** News item by position in the feed (1-based), or course by id. */
    private String[] item(String arg, boolean course) {
        Integer n = BackendServer.num(arg);
        if (n == null) return null;
        if (!course) return n >= 1 && n <= items.size() && !"cours".equals(items.get(n - 1)[0]) ? items.get(n - 1) : null;
        for (String[] it : items) if ("cours".equals(it[0]) && it[1].equals(String.valueOf(n))) return it;
        return null;
    }

    private int otherNews(String[] current) {
        for (int i = 0; i < items.size(); i++)
            if (!"cours".equals(items.get(i)[0]) && items.get(i) != current) return i + 1;
        return 1;
    }

    /** A premium item's card is painted in its colour, so its image is white to stand out. */
    private String image(String[] it) {
        return base + "img/" + ("cours".equals(it[0]) ? "square-" : "circle-") + ("premium".equals(it[0]) ? "ffffff" : it[3].substring(1)) + ".svg";
    }

    private String link(String path, String label) {
        return "<p><a href=\"" + base + path + "\">" + esc(label) + "</a></p>";
    }

    static Reply page(int code, String title, String body) {
        return new Reply(code, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head><body>"
                + (title.isEmpty() ? "" : "<h1>" + esc(title) + "</h1>") + body + "</body></html>");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
