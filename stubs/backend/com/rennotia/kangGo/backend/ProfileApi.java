// Stand-in for the app's server (not the real one): the doctor's profile. Get (2011), save with
// optional avatar file "headUrl" (2001), expertise/experience (2004), qualification photos
// "work_card"/"certified" (2021), and the reference lists it picks from: hospitals (5012),
// departments (5013), job titles (5021).
package com.rennotia.kangGo.backend;

import static com.rennotia.kangGo.backend.BackendServer.map;

import com.rennotia.kangGo.backend.ActionRequest.Fail;
import com.rennotia.kangGo.backend.BackendState.Department;
import com.rennotia.kangGo.backend.BackendState.Hospital;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ProfileApi {

    private ProfileApi() {
    }

    static void register(Map<Integer, BackendServer.Action> actions) {
        actions.put(2011, ProfileApi::profile);
        actions.put(2001, ProfileApi::saveProfile);
        actions.put(2004, ProfileApi::saveText);
        actions.put(2021, ProfileApi::qualification);
        actions.put(5012, ProfileApi::hospitals);
        actions.put(5013, ProfileApi::departments);
        actions.put(5021, ProfileApi::jobTitles);
    }

    private static Object profile(ActionRequest r) {
        DoctorData d = r.doctor();
        return map("headUrl", d.headUrl, "hospital", d.hospital, "department", d.department,
                "sex", d.sex, "dname", d.name, "hospitalName", d.hospitalName,
                "departmentName", d.departmentName, "skilled", d.skilled, "experience", d.experience,
                "certified", d.certified, "workCard", d.workCard, "proTitle", d.proTitle);
    }

    /**
     * Any field sent is saved. The app resends the profile's hospital id and name with every save:
     * a changed id is a hospital picked from the list (its own name wins), else a changed name is
     * one typed for "其他医院" (hospital "-1").
     */
    private static Object saveProfile(ActionRequest r) {
        DoctorData d = r.doctor();
        if (r.str("dname") != null) {
            d.name = r.required("dname", "请输入姓名");
        }
        if (r.str("sex") != null) {
            d.sex = r.text("sex").equals("0") ? "0" : "1";
        }
        String hid = r.text("hospital");
        String hospitalName = r.text("hospitalName");
        if (r.str("hospital") != null && !hid.equals(d.hospital)) {
            Hospital h = r.state.hospital(hid);
            if (h == null && !hid.equals("-1") && !hid.isEmpty()) {
                throw new Fail("医院不存在");
            }
            d.hospital = hid;
            d.hospitalName = h != null ? h.hname : hospitalName;
        } else if (!hospitalName.isEmpty() && !hospitalName.equals(d.hospitalName)) {
            d.hospital = "-1";
            d.hospitalName = hospitalName;
        }
        if (r.str("department") != null) {
            String did = r.text("department");
            Department dep = r.state.department(did);
            if (dep == null && !did.isEmpty()) {
                throw new Fail("科室不存在");
            }
            d.department = did;
            d.departmentName = dep == null ? "" : dep.dname;
        }
        if (r.str("proTitle") != null) {
            d.proTitle = r.text("proTitle");
        }
        String avatar = r.saveUpload("headUrl");
        if (avatar != null) {
            d.headUrl = avatar;
        }
        d.isIdentify = "1";
        r.message = "保存成功";
        return map("headUrl", d.headUrl);
    }

    private static Object saveText(ActionRequest r) {
        DoctorData d = r.doctor();
        if (r.str("skilled") != null) {
            d.skilled = r.text("skilled");
        } else if (r.str("experience") != null) {
            d.experience = r.text("experience");
        } else {
            throw new Fail("请输入内容");
        }
        r.message = "保存成功";
        return null;
    }

    private static Object qualification(ActionRequest r) {
        DoctorData d = r.doctor();
        String workCard = r.saveUpload("work_card");
        String certified = r.saveUpload("certified");
        if (workCard == null && certified == null) {
            throw new Fail("请选择要上传的照片");
        }
        if (workCard != null) {
            d.workCard = workCard;
        }
        if (certified != null) {
            d.certified = certified;
        }
        d.isIdentify = "1";
        r.message = "上传成功，请等待审核";
        return map("certified", d.certified, "work_card", d.workCard);
    }

    /**
     * By areaId (a district id of assets/area.json; a city id "xxxx00" or province id "xx0000"
     * takes all hospitals under it) or by a part of the name.
     */
    private static Object hospitals(ActionRequest r) {
        r.doctor();
        String areaId = r.text("areaId");
        String name = r.text("hospitalName");
        List<Object> list = new ArrayList<>();
        for (Hospital h : r.state.hospitals) {
            boolean match;
            if (!areaId.isEmpty()) {
                String prefix = areaId.endsWith("0000") ? areaId.substring(0, 2)
                        : areaId.endsWith("00") ? areaId.substring(0, 4) : areaId;
                match = h.areaId.startsWith(prefix);
            } else {
                match = !name.isEmpty() && h.hname.contains(name);
            }
            if (match) {
                list.add(map("hname", h.hname, "hid", h.hid));
            }
        }
        return map("hospital", list);
    }

    /** deptParent 0: the top level; otherwise the children of that did. */
    private static Object departments(ActionRequest r) {
        r.doctor();
        String parent = r.text("deptParent");
        if (parent.isEmpty()) {
            parent = "0";
        }
        List<Object> list = new ArrayList<>();
        for (Department dep : r.state.departments) {
            if (dep.parent.equals(parent)) {
                list.add(map("dname", dep.dname, "did", dep.did));
            }
        }
        return map("department", list);
    }

    private static Object jobTitles(ActionRequest r) {
        r.doctor();
        return map("proTitle", new ArrayList<>(r.state.jobTitles));
    }
}
