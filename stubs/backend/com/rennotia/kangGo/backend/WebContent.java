// Stand-in for the app's server (not the real one): what it serves on GET. H5 pages built from
// BackendState (/h5/text/<cate>, /h5/drug/<id>, /h5/notice/<nid>, /h5/logistics/<hid>, /h5/app,
// /h5/doctor/<userId>), uploaded files (/upload/<name>) and pictures it generates for the things
// it hands out (/img/<key>.png: a small PNG drawn from the key; "qr-..." keys give a QR-like grid).
package com.rennotia.kangGo.backend;

import com.rennotia.kangGo.backend.BackendState.Drug;
import com.rennotia.kangGo.backend.BackendState.Goods;
import com.rennotia.kangGo.backend.BackendState.Notice;
import com.rennotia.kangGo.backend.DoctorData.Exchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class WebContent {

    static final class Content {
        final String type;
        final byte[] data;

        Content(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    private WebContent() {
    }

    /** The content at path, or null (404). */
    static Content get(BackendState s, String path) {
        String[] parts = path.split("/");
        if (parts.length == 3 && parts[1].equals("img") && parts[2].endsWith(".png")) {
            return new Content("image/png", png(parts[2].substring(0, parts[2].length() - 4)));
        }
        if (parts.length == 3 && parts[1].equals("upload")) {
            byte[] data = s.uploads.get(parts[2]);
            if (data == null) {
                return null;
            }
            String type = parts[2].endsWith(".png") ? "image/png" : "image/jpeg";
            return new Content(type, data);
        }
        if (parts.length < 3 || !parts[1].equals("h5")) {
            return null;
        }
        String id = parts.length > 3 ? parts[3] : "";
        switch (parts[2]) {
            case "text": {
                String[] page = s.textPages.get(id);
                return page == null ? null : html(page[0], "<p>" + page[1] + "</p>");
            }
            case "drug": {
                Drug g = s.drug(id);
                if (g != null) {
                    return html(g.title, "<img src=\"" + s.image("drug-" + g.goodsId) + "\"/>"
                            + "<p>生产厂家：" + g.factory + "</p><p>规格：" + g.spec + "</p><p>价格：¥" + g.price
                            + "</p><p>适应症：" + g.indication + "</p><p>用法用量：" + g.drugMsg + "</p>");
                }
                Goods p = s.goods(id);
                return p == null ? null : html(p.title, "<img src=\"" + s.image("goods-" + p.pid) + "\"/>"
                        + "<p>生产厂家：" + p.factory + "</p><p>市场价：¥" + p.price + "</p><p>兑换所需：" + p.praiseNum
                        + "个赞</p><p>" + p.description + "</p>");
            }
            case "notice":
                for (Notice n : s.systemNotices) {
                    if (n.nid.equals(id)) {
                        return html(n.title, "<p>" + date(n.timeAdd) + "</p><p>" + n.content + "</p>");
                    }
                }
                return null;
            case "logistics":
                for (DoctorData d : s.doctors.values()) {
                    for (Exchange e : d.exchanges) {
                        if (e.hid.equals(id)) {
                            return html("物流信息", "<p>商品：" + e.goodsTitle + "</p><p>收货人：" + e.doctorName
                                    + " " + e.doctorPhone + "</p><p>地址：" + e.doctorAddress.replace("|", " ")
                                    + "</p><p>" + date(e.timeAdd) + " 订单已提交，等待发货</p>");
                        }
                    }
                }
                return null;
            case "app":
                return html("康Go医生", "<p>医生的患者管理助手：患者管理、在线随访、用药指导。</p>");
            case "doctor": {
                DoctorData d = s.doctor(id);
                return d == null ? null : html(d.name + "医生", "<img src=\"" + s.image("qr-patient-" + d.userId)
                        + "\"/><p>" + d.hospitalName + " " + d.departmentName + " " + d.proTitle
                        + "</p><p>擅长：" + d.skilled + "</p>");
            }
            default:
                return null;
        }
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    private static Content html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3>" + body + "</body></html>";
        return new Content("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A 96x96 RGB PNG: a 12x12 grid of cells, coloured and filled from the key. */
    static byte[] png(String key) {
        int size = 96;
        int cell = 8;
        Random random = new Random(key.hashCode());
        boolean qr = key.startsWith("qr-");
        int fg = qr ? 0x000000 : 0x404040 | (random.nextInt(0xc0) << 16) | (random.nextInt(0xc0) << 8) | random.nextInt(0xc0);
        int bg = 0xffffff;
        boolean[] filled = new boolean[(size / cell) * (size / cell)];
        for (int i = 0; i < filled.length; i++) {
            filled[i] = random.nextBoolean();
        }
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < size; y++) {
                z.write(0); // no filter
                for (int x = 0; x < size; x++) {
                    int color = filled[(y / cell) * (size / cell) + x / cell] ? fg : bg;
                    z.write(color >> 16);
                    z.write(color >> 8);
                    z.write(color);
                }
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(size);
            h.writeInt(size);
            h.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        o.writeInt(data.length);
        o.write(name);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }
}
