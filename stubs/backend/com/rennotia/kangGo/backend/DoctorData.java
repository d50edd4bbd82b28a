// Stand-in for the app's server (not the real one): what the server keeps for one doctor account.
// Plain data with public fields, so tests can read what the server holds.
package com.rennotia.kangGo.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DoctorData {

    // account
    public String userId;
    public String phone;
    public String password;
    /** Access tokens issued by 1004/1005 and not yet logged out (4010) or dropped (1006). */
    public final Set<String> tokens = new LinkedHashSet<>();
    public String imAccid;
    public String imToken;
    public String recommendCode = "";

    // profile (2011 / 2001 / 2004 / 2021)
    public String name = "";
    public String sex = "1";
    public String headUrl = "";
    public String hospital = "";
    public String hospitalName = "";
    public String department = "";
    public String departmentName = "";
    public String proTitle = "";
    public String skilled = "";
    public String experience = "";
    public String certified = "";
    public String workCard = "";
    /** "1" not yet reviewed, "2" certified. */
    public String isIdentify = "1";

    /** One 3-flag string ("101") per weekday (2018 / 2002). */
    public final List<String> visitTime = new ArrayList<>();

    public final List<Patient> patients = new ArrayList<>();
    public final List<Group> groups = new ArrayList<>();
    public final List<QuickReply> quickReplies = new ArrayList<>();
    /** goodsIds of "my pharmacy", in the order they were added. */
    public final List<String> pharmacy = new ArrayList<>();
    /** lineId (5020) → patientId, until 2019 uses it. */
    public final Map<Integer, String> openLines = new HashMap<>();
    public final List<Prescription> prescriptions = new ArrayList<>();
    public final List<PraiseRecord> praiseRecords = new ArrayList<>();
    public final List<ScoreRecord> scoreRecords = new ArrayList<>();
    public final List<Exchange> exchanges = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();
    public final List<AccountNotice> notices = new ArrayList<>();
    public final List<DrugRequest> drugRequests = new ArrayList<>();

    public Patient patient(String patientId) {
        for (Patient p : patients) {
            if (p.patientId.equals(patientId)) {
                return p;
            }
        }
        return null;
    }

    public Group group(String groupId) {
        for (Group g : groups) {
            if (g.groupId.equals(groupId)) {
                return g;
            }
        }
        return null;
    }

    public int praiseEarned() {
        int n = 0;
        for (PraiseRecord r : praiseRecords) {
            if (r.type.equals("1")) {
                n += r.praiseNum;
            }
        }
        return n;
    }

    public int praiseBalance() {
        int n = praiseEarned();
        for (PraiseRecord r : praiseRecords) {
            if (r.type.equals("2")) {
                n -= r.praiseNum;
            }
        }
        return n;
    }

    public int scoreEarned() {
        int n = 0;
        for (ScoreRecord r : scoreRecords) {
            if (r.type.equals("1")) {
                n += r.num;
            }
        }
        return n;
    }

    /** Earned entries that may be drawn ("可提现") less what was drawn. */
    public int scoreAvailable() {
        int n = 0;
        for (ScoreRecord r : scoreRecords) {
            if (r.type.equals("1") && r.status.equals("可提现")) {
                n += r.num;
            } else if (r.type.equals("2")) {
                n -= r.num;
            }
        }
        return n;
    }

    public static class Patient {
        public String patientId;
        public String userName;
        public String sex;
        /** Birth time in seconds. */
        public long birth;
        public String headUrl;
        public String doctorRemark = "";
        /** "1" starred, "0" not. */
        public String isAttention = "0";
        /** When the patient bound this doctor (seconds). */
        public long timeAdd;
        public boolean isNew;
        public String marriage;
        public String height;
        public String weight;
        public String drugAllergy;
        public String caseHistory;
        public String geneticHistory;
        public String heredopathia;
        public String smoke;
        public String drink;
        public final List<CaseFile> caseFiles = new ArrayList<>();
        /** Treatment records written by the doctor (3004), oldest first. */
        public final List<Record> records = new ArrayList<>();

        public String imAccid() {
            return "yx_user" + patientId;
        }
    }

    public static class CaseFile {
        public String mid;
        public long visitingTime;
        public String hospital;
        public String department;
        public String doctorName;
        public String illnessDescription;
        public final List<String> prescriptions = new ArrayList<>();
        public final List<String> inspection = new ArrayList<>();
        public final List<String> doctorAdvice = new ArrayList<>();
    }

    public static class Record {
        public String content;
        public long timeAdd;
        public final List<String> images = new ArrayList<>();
    }

    public static class Group {
        public String groupId;
        public String groupName;
        public final List<String> patientIds = new ArrayList<>();
    }

    public static class QuickReply {
        public String qid;
        public String content;
    }

    public static class Prescription {
        public int did;
        public int lineId;
        public String patientId;
        public String no;
        public long timeAdd;
        public String patientName;
        public String sex;
        public int age;
        public final List<PrescribedDrug> drugs = new ArrayList<>();
    }

    public static class PrescribedDrug {
        public String goodsId;
        public String goodsTitle;
        public String num;
        public String times;
        /** As the app sends it: the text of the taking-time spinner (or ""). */
        public String timeCate;
        public String onesNum;
        public String unit;
        public String usage;
        public String remark;
        public String hasEdit;
    }

    public static class PraiseRecord {
        public String patientName;
        public int praiseNum;
        /** For type "2": the exchange id (hid). */
        public String foreignKey;
        public long timeAdd;
        /** "1" earned, "2" spent on an exchange. */
        public String type;
        public String remark;
    }

    public static class ScoreRecord {
        public String iid;
        public String remark;
        public long timeAdd;
        /** "1" earned, "2" drawn. */
        public String type;
        public int num;
        /** 交易中 / 可提现 / 申请中 / 已提现 */
        public String status;
        public String patientName;
        public String category;
        public String origin;
        public String orderPrice;
        public final List<OrderGoods> goods = new ArrayList<>();
    }

    public static class OrderGoods {
        public String goodsName;
        public String goodNum;
        public String factoryName;
        public String goodsPrice;
        public String integra;
    }

    public static class Exchange {
        public String hid;
        public String goodsId;
        public String goodsTitle;
        public String goodsPrice;
        public String factoryName;
        public String goodsPic;
        public int praiseNum;
        public long timeAdd;
        public String doctorName;
        public String doctorPhone;
        public String doctorAddress;
    }

    public static class Feedback {
        public String content;
        public long timeAdd;
        public String replyContent;
        public long replyTime;
    }

    public static class AccountNotice {
        public String nid;
        public String content;
        public long timeAdd;
        /** "1" praise, "2" score. */
        public String type;
    }

    public static class DrugRequest {
        public String drugName;
        public String brand;
        public String spec;
        public String factory;
        public String remark;
        public long timeAdd;
    }
}
