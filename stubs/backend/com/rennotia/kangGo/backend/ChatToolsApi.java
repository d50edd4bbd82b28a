// Stand-in for the app's server (not the real one): the chat tools. Quick replies (2014, 2015,
// 2016, 2020), visit timetable (2018, 2002), prescriptions: drug details (2022), timeline id
// (5020), send (2019), detail (2025).
package com.rennotia.kangGo.backend;

import static com.rennotia.kangGo.backend.BackendServer.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rennotia.kangGo.backend.ActionRequest.Fail;
import com.rennotia.kangGo.backend.DoctorData.Patient;
import com.rennotia.kangGo.backend.DoctorData.PrescribedDrug;
import com.rennotia.kangGo.backend.DoctorData.Prescription;
import com.rennotia.kangGo.backend.DoctorData.QuickReply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class ChatToolsApi {

    /**
     * The taking-time texts the app sends in 2019 (its sp_taking_time entries); 2025 answers
     * timeCate as the 1-based index into this list, as R.array.drug_time_cate is read.
     */
    static final List<String> DRUG_TIME_CATE = Arrays.asList("饭前", "饭后", "随餐", "空腹", "睡前");

    private ChatToolsApi() {
    }

    static void register(Map<Integer, BackendServer.Action> actions) {
        actions.put(2014, ChatToolsApi::replies);
        actions.put(2015, ChatToolsApi::saveReply);
        actions.put(2016, ChatToolsApi::reply);
        actions.put(2020, ChatToolsApi::deleteReply);
        actions.put(2018, ChatToolsApi::visitTime);
        actions.put(2002, ChatToolsApi::saveVisitTime);
        actions.put(2022, ChatToolsApi::drugDetails);
        actions.put(5020, ChatToolsApi::timeLine);
        actions.put(2019, ChatToolsApi::sendPrescription);
        actions.put(2025, ChatToolsApi::prescription);
    }

    private static QuickReply findReply(ActionRequest r, DoctorData d) {
        String qid = r.text("qid");
        for (QuickReply q : d.quickReplies) {
            if (q.qid.equals(qid)) {
                return q;
            }
        }
        throw new Fail("快捷回复不存在");
    }

    private static Object replies(ActionRequest r) {
        DoctorData d = r.doctor();
        List<Object> list = new ArrayList<>();
        for (QuickReply q : d.quickReplies) {
            list.add(map("content", q.content, "qid", q.qid));
        }
        return map("replys", list);
    }

    /** Adds a reply, or edits the one whose qid is sent. */
    private static Object saveReply(ActionRequest r) {
        DoctorData d = r.doctor();
        String content = r.required("content", "请输入快捷回复内容");
        if (content.length() > 300) {
            throw new Fail("快捷回复不能超过300字");
        }
        QuickReply q;
        if (r.text("qid").isEmpty()) {
            q = new QuickReply();
            q.qid = r.state.newId();
            d.quickReplies.add(q);
            r.message = "添加成功";
        } else {
            q = findReply(r, d);
            r.message = "修改成功";
        }
        q.content = content;
        return map("content", q.content, "qid", Integer.parseInt(q.qid));
    }

    private static Object reply(ActionRequest r) {
        QuickReply q = findReply(r, r.doctor());
        return map("content", q.content, "qid", Integer.parseInt(q.qid));
    }

    private static Object deleteReply(ActionRequest r) {
        DoctorData d = r.doctor();
        d.quickReplies.remove(findReply(r, d));
        r.message = "删除成功";
        return null;
    }

    private static Object visitTime(ActionRequest r) {
        return map("visitTime", new ArrayList<>(r.doctor().visitTime));
    }

    /** visitTime: text holding a JSON array of one 3-flag string per weekday ("101"). */
    private static Object saveVisitTime(ActionRequest r) {
        DoctorData d = r.doctor();
        List<String> days = r.strings("visitTime");
        for (String day : days) {
            if (!day.matches("[01]{3}")) {
                throw new Fail("出诊时间格式错误");
            }
        }
        if (days.isEmpty()) {
            throw new Fail("出诊时间格式错误");
        }
        d.visitTime.clear();
        d.visitTime.addAll(days);
        r.message = "修改成功";
        return null;
    }

    /** The returnValue is an array: the chosen drugs, not yet edited. */
    private static Object drugDetails(ActionRequest r) {
        r.doctor();
        List<Object> list = new ArrayList<>();
        for (String id : r.strings("goodsIdList")) {
            BackendState.Drug g = r.state.drug(id);
            if (g != null) {
                list.add(map("goodsId", g.goodsId, "goodsName", g.title, "goodsNum", "1",
                        "goodsPic", r.state.image("drug-" + g.goodsId), "spec", g.spec,
                        "unit", "", "onesNum", "", "times", "", "timeCate", "", "usage", "",
                        "remark", "", "hasEdit", "0", "drugInfo", PharmacyApi.drugInfo(r.state, g),
                        "drugMsg", g.drugMsg));
            }
        }
        return list;
    }

    private static Object timeLine(ActionRequest r) {
        DoctorData d = r.doctor();
        Patient p = r.patient(d);
        int lineId = Integer.parseInt(r.state.newId());
        d.openLines.put(lineId, p.patientId);
        return map("lineId", lineId);
    }

    private static Prescription byLine(DoctorData d, int lineId) {
        for (Prescription p : d.prescriptions) {
            if (p.lineId == lineId) {
                return p;
            }
        }
        return null;
    }

    private static String field(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * Creates the prescription for the 5020 lineId (a repeat of the same lineId answers the one
     * already made). The reply is read raw by the app: returnValue {did, baseInfo, drugList}.
     */
    private static Object sendPrescription(ActionRequest r) {
        DoctorData d = r.doctor();
        int lineId = r.integer("lineId", 0);
        Prescription rx = byLine(d, lineId);
        if (rx == null) {
            String patientId = d.openLines.get(lineId);
            if (patientId == null) {
                throw new Fail("处方已失效，请重新发送");
            }
            List<JsonElement> drugs = r.list("drugList");
            if (drugs.isEmpty()) {
                throw new Fail("请选择药品");
            }
            Patient patient = d.patient(patientId);
            rx = new Prescription();
            rx.did = Integer.parseInt(r.state.newId());
            rx.lineId = lineId;
            rx.patientId = patientId;
            rx.timeAdd = BackendState.now();
            JsonElement base = r.params.get("baseInfo");
            if (base != null && base.isJsonObject()) {
                JsonObject o = base.getAsJsonObject();
                rx.no = field(o, "no");
                rx.patientName = field(o, "patientName");
                rx.sex = field(o, "sex");
                rx.age = o.has("age") ? o.get("age").getAsInt() : 0;
            } else {
                rx.no = "";
                rx.patientName = patient.doctorRemark.isEmpty() ? patient.userName : patient.doctorRemark;
                rx.sex = patient.sex;
                rx.age = (int) ((rx.timeAdd - patient.birth) / 86400 / 365);
            }
            if (rx.no.isEmpty()) {
                rx.no = "Q" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(rx.timeAdd * 1000))
                        + r.state.randomDigits(3);
            }
            for (JsonElement e : drugs) {
                JsonObject o = e.getAsJsonObject();
                PrescribedDrug g = new PrescribedDrug();
                g.goodsId = field(o, "goodsId");
                g.goodsTitle = field(o, "goodsTitle");
                if (g.goodsTitle.isEmpty() && r.state.drug(g.goodsId) != null) {
                    g.goodsTitle = r.state.drug(g.goodsId).title;
                }
                g.num = field(o, "num").isEmpty() ? "1" : field(o, "num");
                g.times = field(o, "times");
                g.timeCate = field(o, "timeCate");
                g.onesNum = field(o, "onesNum");
                g.unit = field(o, "unit");
                g.usage = field(o, "usage");
                g.remark = field(o, "remark");
                g.hasEdit = field(o, "hasEdit").isEmpty() ? "0" : field(o, "hasEdit");
                rx.drugs.add(g);
            }
            d.openLines.remove(lineId);
            d.prescriptions.add(rx);
        }
        r.message = "发送成功";
        List<Object> list = new ArrayList<>();
        for (PrescribedDrug g : rx.drugs) {
            list.add(map("goodsId", g.goodsId, "goodsTitle", g.goodsTitle, "num", g.num,
                    "hasEdit", g.hasEdit, "times", g.times, "onesNum", g.onesNum, "unit", g.unit,
                    "timeCate", g.timeCate, "usage", g.usage, "remark", g.remark));
        }
        return map("did", rx.did,
                "baseInfo", map("no", rx.no, "timeAdd", rx.timeAdd, "patientName", rx.patientName,
                        "sex", rx.sex, "age", rx.age),
                "drugList", list);
    }

    private static Object prescription(ActionRequest r) {
        DoctorData d = r.doctor();
        int did = r.integer("did", 0);
        for (Prescription rx : d.prescriptions) {
            if (rx.did != did) {
                continue;
            }
            List<Object> list = new ArrayList<>();
            for (PrescribedDrug g : rx.drugs) {
                // Unknown text (e.g. "" when not edited) → 1, so the index always fits the array.
                int timeCate = Math.max(1, DRUG_TIME_CATE.indexOf(g.timeCate) + 1);
                list.add(map("num", g.num, "goodsId", g.goodsId, "unit", g.unit, "usage", g.usage,
                        "times", g.times, "onesNum", g.onesNum, "timeCate", timeCate,
                        "hasEdit", g.hasEdit, "goodsTitle", g.goodsTitle));
            }
            return map("baseInfo", map("patientName", rx.patientName, "timeAdd", rx.timeAdd,
                    "age", String.valueOf(rx.age), "no", rx.no, "sex", rx.sex), "drugList", list);
        }
        throw new Fail("处方不存在");
    }
}
