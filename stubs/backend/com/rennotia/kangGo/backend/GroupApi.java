// Stand-in for the app's server (not the real one): patient group codes. List (2007), create
// (2008), delete (2009), rename (2013), add/remove members (3006), patients not yet in a group
// (3007).
package com.rennotia.kangGo.backend;

import static com.rennotia.kangGo.backend.BackendServer.map;

import com.rennotia.kangGo.backend.ActionRequest.Fail;
import com.rennotia.kangGo.backend.DoctorData.Group;
import com.rennotia.kangGo.backend.DoctorData.Patient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class GroupApi {

    private GroupApi() {
    }

    static void register(Map<Integer, BackendServer.Action> actions) {
        actions.put(2007, GroupApi::groups);
        actions.put(2008, GroupApi::create);
        actions.put(2009, GroupApi::delete);
        actions.put(2013, GroupApi::rename);
        actions.put(3006, GroupApi::members);
        actions.put(3007, GroupApi::candidates);
    }

    private static Group group(ActionRequest r, DoctorData d, String key) {
        Group g = d.group(r.text(key));
        if (g == null) {
            throw new Fail("分组不存在");
        }
        return g;
    }

    private static String name(ActionRequest r, DoctorData d, Group self) {
        String name = r.required("groupName", "请输入分组名称");
        for (Group g : d.groups) {
            if (g != self && g.groupName.equals(name)) {
                throw new Fail("分组名称已存在");
            }
        }
        return name;
    }

    /** The returnValue is an array. */
    private static Object groups(ActionRequest r) {
        DoctorData d = r.doctor();
        List<Object> list = new ArrayList<>();
        for (Group g : d.groups) {
            list.add(map("groupId", g.groupId, "groupName", g.groupName,
                    "patientNum", String.valueOf(g.patientIds.size())));
        }
        return list;
    }

    private static Object create(ActionRequest r) {
        DoctorData d = r.doctor();
        Group g = new Group();
        g.groupName = name(r, d, null);
        g.groupId = r.state.newId();
        d.groups.add(g);
        r.message = "创建成功";
        return map("groupName", g.groupName, "patientNum", 0, "groupId", Integer.parseInt(g.groupId));
    }

    private static Object delete(ActionRequest r) {
        DoctorData d = r.doctor();
        d.groups.remove(group(r, d, "groupId"));
        r.message = "删除成功";
        return null;
    }

    private static Object rename(ActionRequest r) {
        DoctorData d = r.doctor();
        Group g = group(r, d, "groupId");
        g.groupName = name(r, d, g);
        r.message = "修改成功";
        return null;
    }

    /** opType 1 adds the patientId array to the group, 2 removes it. */
    private static Object members(ActionRequest r) {
        DoctorData d = r.doctor();
        Group g = group(r, d, "groupId");
        int op = r.integer("opType", 0);
        List<String> ids = r.strings("patientId");
        if (ids.isEmpty()) {
            throw new Fail("请选择患者");
        }
        for (String id : ids) {
            if (d.patient(id) == null) {
                throw new Fail("患者不存在");
            }
        }
        if (op == 1) {
            for (String id : ids) {
                if (!g.patientIds.contains(id)) {
                    g.patientIds.add(id);
                }
            }
            r.message = "添加成功";
        } else if (op == 2) {
            g.patientIds.removeAll(ids);
            r.message = "移除成功";
        } else {
            throw new Fail("操作类型错误");
        }
        return null;
    }

    private static Object candidates(ActionRequest r) {
        DoctorData d = r.doctor();
        Group g = group(r, d, "groupID");
        List<Object> list = new ArrayList<>();
        for (Patient p : d.patients) {
            if (!g.patientIds.contains(p.patientId)) {
                list.add(PatientApi.row(p));
            }
        }
        return map("patient", list);
    }
}
