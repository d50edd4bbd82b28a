// Stand-in for the app's server (not the real one): drugs. My pharmacy (2010), warehouse
// departments → diseases (6001), warehouse drugs (6002), add to / remove from my pharmacy (6003),
// "find me a drug" request (2026), drug H5 page URL (4011).
package com.rennotia.kangGo.backend;

import static com.rennotia.kangGo.backend.BackendServer.map;
import static com.rennotia.kangGo.backend.BackendServer.page;

import com.rennotia.kangGo.backend.ActionRequest.Fail;
import com.rennotia.kangGo.backend.BackendState.Disease;
import com.rennotia.kangGo.backend.BackendState.Drug;
import com.rennotia.kangGo.backend.BackendState.DrugDept;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class PharmacyApi {

    private PharmacyApi() {
    }

    static void register(Map<Integer, BackendServer.Action> actions) {
        actions.put(2010, PharmacyApi::myPharmacy);
        actions.put(6001, PharmacyApi::warehouse);
        actions.put(6002, PharmacyApi::warehouseDrugs);
        actions.put(6003, PharmacyApi::editPharmacy);
        actions.put(2026, PharmacyApi::drugRequest);
        actions.put(4011, PharmacyApi::drugPage);
    }

    /** The HTML instructions shown when editing a prescription (with the drug's picture). */
    static String drugInfo(BackendState s, Drug g) {
        return "<p><b>" + g.title + "</b></p><p>【规格】" + g.spec + "</p><p>【适应症】" + g.indication
                + "</p><p>【用法用量】" + g.drugMsg + "</p><p><img src=\"" + s.image("drug-" + g.goodsId) + "\"/></p>";
    }

    /** sort: 1 default, 21/22 price up/down, 31/32 score up/down; then the page as RelatedDrugsEntity. */
    private static Object drugList(ActionRequest r, List<Drug> drugs) {
        int sort = r.integer("sort", 1);
        Comparator<Drug> order = null;
        if (sort / 10 == 2) {
            order = Comparator.comparingDouble(g -> Double.parseDouble(g.price));
        } else if (sort / 10 == 3) {
            order = Comparator.comparingDouble(g -> Double.parseDouble(g.brokerage));
        }
        if (order != null) {
            drugs.sort(sort % 10 == 2 ? order.reversed() : order);
        }
        List<Object> list = new ArrayList<>();
        for (Drug g : page(drugs, r.pageIndex())) {
            list.add(map("goodsId", g.goodsId, "goodsPic", r.state.image("drug-" + g.goodsId),
                    "goodsTitle", g.title, "factory", g.factory, "goodsPrice", g.price,
                    "brokerage", g.brokerage));
        }
        return map("goodsLists", list);
    }

    private static Object myPharmacy(ActionRequest r) {
        DoctorData d = r.doctor();
        String title = r.text("goodsTitle");
        List<Drug> drugs = new ArrayList<>();
        for (String id : d.pharmacy) {
            Drug g = r.state.drug(id);
            if (g.title.contains(title)) {
                drugs.add(g);
            }
        }
        return drugList(r, drugs);
    }

    private static Object warehouse(ActionRequest r) {
        r.doctor();
        List<Object> depts = new ArrayList<>();
        for (DrugDept dept : r.state.drugDepts) {
            List<Object> diseases = new ArrayList<>();
            for (Disease s : dept.diseases) {
                diseases.add(map("disease_id", s.diseaseId, "diseaseName", s.diseaseName));
            }
            depts.add(map("dname", dept.dname, "disease", diseases));
        }
        return map("hotDept", depts);
    }

    /** Catalog drugs of the disease (if sent) whose title holds goodsTitle, not yet in my pharmacy. */
    private static Object warehouseDrugs(ActionRequest r) {
        DoctorData d = r.doctor();
        String diseaseId = r.text("diseaseId");
        String title = r.text("goodsTitle");
        List<Drug> drugs = new ArrayList<>();
        for (Drug g : r.state.drugs) {
            if ((diseaseId.isEmpty() || g.diseaseIds.contains(diseaseId)) && g.title.contains(title)
                    && !d.pharmacy.contains(g.goodsId)) {
                drugs.add(g);
            }
        }
        return drugList(r, drugs);
    }

    /** No opType: add; opType "1": remove. */
    private static Object editPharmacy(ActionRequest r) {
        DoctorData d = r.doctor();
        String goodsId = r.text("goodsId");
        if (r.state.drug(goodsId) == null) {
            throw new Fail("药品不存在");
        }
        if (r.text("opType").equals("1")) {
            if (!d.pharmacy.remove(goodsId)) {
                throw new Fail("该药品不在我的药房中");
            }
            r.message = "已从我的药房移除";
        } else {
            if (d.pharmacy.contains(goodsId)) {
                throw new Fail("该药品已在我的药房中");
            }
            d.pharmacy.add(goodsId);
            r.message = "已添加到我的药房";
        }
        return null;
    }

    private static Object drugRequest(ActionRequest r) {
        DoctorData d = r.doctor();
        DoctorData.DrugRequest q = new DoctorData.DrugRequest();
        q.drugName = r.required("drugName", "请输入药品名称");
        q.brand = r.text("brand");
        q.spec = r.text("spec");
        q.factory = r.text("factory");
        q.remark = r.text("remark");
        q.timeAdd = r.integer("timeAdd", (int) BackendState.now());
        d.drugRequests.add(q);
        r.message = "提交成功，我们会尽快为您找到该药品";
        return null;
    }

    /** goodsId is a catalog drug's goodsId or a praise product's pid. */
    private static Object drugPage(ActionRequest r) {
        r.doctor();
        String id = r.text("goodsId");
        if (r.state.drug(id) == null && r.state.goods(id) == null) {
            throw new Fail("药品不存在");
        }
        return map("uri", r.state.url("/h5/drug/" + id));
    }
}
