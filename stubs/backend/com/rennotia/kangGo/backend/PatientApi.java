// Stand-in for the app's server (not the real one): patient codes. Patient list / search / group
// members (2005), new patients (2006), star (2012), patient info and basic health info (3001),
// case files (3002, 3005), treatment records (3003, 3004), remark (3008).
package com.rennotia.kangGo.backend;

import static com.rennotia.kangGo.backend.BackendServer.map;
import static com.rennotia.kangGo.backend.BackendServer.page;

import com.rennotia.kangGo.backend.ActionRequest.Fail;
import com.rennotia.kangGo.backend.DoctorData.CaseFile;
import com.rennotia.kangGo.backend.DoctorData.Patient;
import com.rennotia.kangGo.backend.DoctorData.Record;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class PatientApi {

    private PatientApi() {
    }

    static void register(Map<Integer, BackendServer.Action> actions) {
        actions.put(2005, PatientApi::patientList);
        actions.put(2006, PatientApi::newPatients);
        actions.put(2012, PatientApi::attention);
        actions.put(3001, PatientApi::patientInfo);
        actions.put(3002, PatientApi::caseFiles);
        actions.put(3003, PatientApi::records);
        actions.put(3004, PatientApi::addRecord);
        actions.put(3005, PatientApi::caseFileDetail);
        actions.put(3008, PatientApi::remark);
    }

    /** A PatientListEntity row (also used by 3007). */
    static Map<String, Object> row(Patient p) {
        return map("headUrl", p.headUrl, "userName", p.userName, "sex", p.sex, "age", p.birth,
                "doctorRemark", p.doctorRemark, "patientId", p.patientId, "isAttention", p.isAttention);
    }

    private static Object patientList(ActionRequest r) {
        DoctorData d = r.doctor();
        String groupId = r.text("groupID");
        String name = r.text("patientName");
        DoctorData.Group group = null;
        if (!groupId.isEmpty()) {
            group = d.group(groupId);
            if (group == null) {
                throw new Fail("分组不存在");
            }
        }
        List<Object> list = new ArrayList<>();
        for (Patient p : d.patients) {
            if (group != null && !group.patientIds.contains(p.patientId)) {
                continue;
            }
            if (!name.isEmpty() && !p.userName.contains(name) && !p.doctorRemark.contains(name)) {
                continue;
            }
            list.add(row(p));
        }
        return map("patient", list);
    }

    private static Object newPatients(ActionRequest r) {
        DoctorData d = r.doctor();
        List<Patient> fresh = new ArrayList<>();
        for (Patient p : d.patients) {
            if (p.isNew) {
                fresh.add(p);
            }
        }
        fresh.sort((a, b) -> Long.compare(b.timeAdd, a.timeAdd));
        List<Object> list = new ArrayList<>();
        for (Patient p : fresh) {
            list.add(map("headUrl", p.headUrl, "userName", p.userName, "sex", p.sex, "age", p.birth,
                    "doctorRemark", p.doctorRemark, "timeAdd", p.timeAdd, "patientId", p.patientId));
        }
        return map("patient", list);
    }

    private static Object attention(ActionRequest r) {
        Patient p = r.patient(r.doctor());
        int op = r.integer("opType", 0);
        if (op != 1 && op != 2) {
            throw new Fail("操作类型错误");
        }
        p.isAttention = op == 1 ? "1" : "0";
        r.message = op == 1 ? "已设为特别关注" : "已取消特别关注";
        return null;
    }

    /** Both shapes at once: PatientInfoEntity (isBasic 1) and PatientBasicEntity (isBasic 0). */
    private static Object patientInfo(ActionRequest r) {
        Patient p = r.patient(r.doctor());
        return map("yunxinId", p.imAccid(), "headUrl", p.headUrl, "age", p.birth,
                "userNickname", p.userName, "gender", p.sex, "doctorRemark", p.doctorRemark,
                "marriage", p.marriage, "height", p.height, "weight", p.weight,
                "drugAllergy", p.drugAllergy, "caseHistory", p.caseHistory,
                "geneticHistory", p.geneticHistory, "heredopathia", p.heredopathia,
                "smoke", p.smoke, "drink", p.drink);
    }

    private static List<Object> pictures(List<String> urls) {
        List<Object> list = new ArrayList<>();
        for (String url : urls) {
            list.add(map("pic_url", url));
        }
        return list;
    }

    private static Object caseFiles(ActionRequest r) {
        Patient p = r.patient(r.doctor());
        List<Object> list = new ArrayList<>();
        for (CaseFile c : p.caseFiles) {
            List<String> all = new ArrayList<>(c.prescriptions);
            all.addAll(c.inspection);
            all.addAll(c.doctorAdvice);
            list.add(map("visitingTime", c.visitingTime, "mid", c.mid,
                    "illnessDescription", c.illnessDescription, "imageList", pictures(all)));
        }
        return list;
    }

    private static Object caseFileDetail(ActionRequest r) {
        Patient p = r.patient(r.doctor());
        String mid = r.text("mid");
        for (CaseFile c : p.caseFiles) {
            if (c.mid.equals(mid)) {
                return map("visitingTime", c.visitingTime, "department", c.department,
                        "hospital", c.hospital, "illnessDescription", c.illnessDescription,
                        "doctorName", c.doctorName, "prescriptions", pictures(c.prescriptions),
                        "inspection", pictures(c.inspection), "doctorAdvice", pictures(c.doctorAdvice));
            }
        }
        throw new Fail("病例不存在");
    }

    /** Newest first. */
    private static Object records(ActionRequest r) {
        Patient p = r.patient(r.doctor());
        List<Record> all = new ArrayList<>(p.records);
        Collections.reverse(all);
        List<Object> list = new ArrayList<>();
        for (Record rec : page(all, r.pageIndex())) {
            list.add(map("content", rec.content, "time_add", rec.timeAdd, "imageList", pictures(rec.images)));
        }
        return map("records", list);
    }

    /** Content plus file parts imageFile1..imageFile9, in that order. */
    private static Object addRecord(ActionRequest r) {
        Patient p = r.patient(r.doctor());
        Record rec = new Record();
        rec.content = r.required("content", "请输入病历内容");
        rec.timeAdd = BackendState.now();
        for (int i = 1; i <= 9; i++) {
            String url = r.saveUpload("imageFile" + i);
            if (url != null) {
                rec.images.add(url);
            }
        }
        p.records.add(rec);
        r.message = "添加成功";
        return null;
    }

    private static Object remark(ActionRequest r) {
        Patient p = r.patient(r.doctor());
        p.doctorRemark = r.text("remark");
        r.message = "修改成功";
        return null;
    }
}
