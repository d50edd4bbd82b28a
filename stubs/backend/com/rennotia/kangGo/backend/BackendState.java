// Stand-in for the app's server (not the real one): all it keeps, in memory for the session.
// Accounts (with their tokens and per-doctor data), SMS codes, uploads and the shared reference
// data (hospitals, departments, titles, drug catalog, praise goods, notices, articles).
package com.rennotia.kangGo.backend;

import com.netease.nimlib.sdk.NimStubServer;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendState {

    /** The seeded account: phone 13800000000, password 123456. */
    public static final String SEED_PHONE = "13800000000";
    public static final String SEED_PASSWORD = "123456";

    public final String baseUrl;
    /** By userId, in creation order. */
    public final Map<String, DoctorData> doctors = new LinkedHashMap<>();
    /** Last SMS code sent to each phone (1001). */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Phones whose code passed 1002 and that may now register (1003). */
    public final Set<String> verifiedPhones = new HashSet<>();
    /** Uploaded files by name, served at /upload/<name>. */
    public final Map<String, byte[]> uploads = new HashMap<>();

    public final List<Hospital> hospitals = new ArrayList<>();
    public final List<Department> departments = new ArrayList<>();
    public final List<String> jobTitles = new ArrayList<>();
    public final List<DrugDept> drugDepts = new ArrayList<>();
    public final List<Drug> drugs = new ArrayList<>();
    public final List<Goods> goods = new ArrayList<>();
    public final List<Notice> systemNotices = new ArrayList<>();
    public final List<Article> articles = new ArrayList<>();
    /** 5015 pages by cate: {title, text}. */
    public final Map<String, String[]> textPages = new LinkedHashMap<>();
    public String splashName = "splash-1";

    private int lastId = 100;
    private final SecureRandom random = new SecureRandom();

    public BackendState(String baseUrl) {
        this.baseUrl = baseUrl;
        Seed.reference(this);
        Seed.profile(this, createDoctor(SEED_PHONE, SEED_PASSWORD));
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public synchronized String newId() {
        return String.valueOf(++lastId);
    }

    public String url(String path) {
        return baseUrl + path;
    }

    /** URL of a generated picture (see WebContent). */
    public String image(String key) {
        return baseUrl + "/img/" + key + ".png";
    }

    public String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public String randomToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public DoctorData doctor(String userId) {
        return userId == null ? null : doctors.get(userId);
    }

    public DoctorData doctorByPhone(String phone) {
        for (DoctorData d : doctors.values()) {
            if (d.phone.equals(phone)) {
                return d;
            }
        }
        return null;
    }

    /** A new account with the data every new doctor starts with; its IM account is registered. */
    public DoctorData createDoctor(String phone, String password) {
        DoctorData d = new DoctorData();
        d.userId = newId();
        d.phone = phone;
        d.password = password;
        d.imAccid = "yx_doctor" + d.userId;
        d.imToken = randomToken();
        Seed.doctor(this, d);
        doctors.put(d.userId, d);
        registerIm(d);
        return d;
    }

    /**
     * Tells the IM stand-in about the doctor's IM account, the patients' ones and the system
     * accounts that send account notices (kg_dynamic) and system notices (kg_doctor).
     */
    public void registerIm(DoctorData d) {
        NimStubServer.registerAccount(d.imAccid, d.imToken);
        NimStubServer.registerUser("kg_dynamic", "账户通知", null);
        NimStubServer.registerUser("kg_doctor", "系统通知", null);
        for (DoctorData.Patient p : d.patients) {
            NimStubServer.registerUser(p.imAccid(), p.userName, p.headUrl);
        }
    }

    public Hospital hospital(String hid) {
        for (Hospital h : hospitals) {
            if (h.hid.equals(hid)) {
                return h;
            }
        }
        return null;
    }

    public Department department(String did) {
        for (Department dep : departments) {
            if (dep.did.equals(did)) {
                return dep;
            }
        }
        return null;
    }

    public Drug drug(String goodsId) {
        for (Drug g : drugs) {
            if (g.goodsId.equals(goodsId)) {
                return g;
            }
        }
        return null;
    }

    public Goods goods(String pid) {
        for (Goods g : goods) {
            if (g.pid.equals(pid)) {
                return g;
            }
        }
        return null;
    }

    public static class Hospital {
        public String hid;
        public String hname;
        /** District id from assets/area.json (GB/T 2260). */
        public String areaId;
    }

    public static class Department {
        public String did;
        public String dname;
        /** "0" for a top-level department. */
        public String parent;
    }

    public static class DrugDept {
        public String dname;
        public final List<Disease> diseases = new ArrayList<>();
    }

    public static class Disease {
        public String diseaseId;
        public String diseaseName;
    }

    public static class Drug {
        public String goodsId;
        public String title;
        public String factory;
        public String price;
        /** Score the doctor earns per box, shown as "score". */
        public String brokerage;
        public String spec;
        public String drugMsg;
        public String indication;
        public final List<String> diseaseIds = new ArrayList<>();
    }

    /** A product the doctor can get for praise (4004). */
    public static class Goods {
        public String pid;
        public String title;
        public String factory;
        public String price;
        public int praiseNum;
        public int exchangeNum;
        public int storeNum;
        public String description;
    }

    public static class Notice {
        public String nid;
        public String title;
        public String subTitle;
        public String content;
        public long timeAdd;
    }

    public static class Article {
        public String aid;
        public int cate;
        public String title;
        public String content;
        public long timeUpdate;
    }
}
