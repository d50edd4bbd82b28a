// Stand-in for the app's server (not the real one): content and the rest. Feature articles
// (5011, 5014), text page URL (5015), system notices (5016, 5017), account notices (5018),
// feedback (5022, 5023), my QR code pictures (2017), share texts (5024).
package com.rennotia.kangGo.backend;

import static com.rennotia.kangGo.backend.BackendServer.map;
import static com.rennotia.kangGo.backend.BackendServer.page;

import com.rennotia.kangGo.backend.ActionRequest.Fail;
import com.rennotia.kangGo.backend.BackendState.Article;
import com.rennotia.kangGo.backend.BackendState.Notice;
import com.rennotia.kangGo.backend.DoctorData.AccountNotice;
import com.rennotia.kangGo.backend.DoctorData.Feedback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MiscApi {

    private MiscApi() {
    }

    static void register(Map<Integer, BackendServer.Action> actions) {
        actions.put(5011, MiscApi::articles);
        actions.put(5014, MiscApi::article);
        actions.put(5015, MiscApi::textPage);
        actions.put(5016, MiscApi::systemNotices);
        actions.put(5017, MiscApi::systemNotice);
        actions.put(5018, MiscApi::accountNotices);
        actions.put(5022, MiscApi::sendFeedback);
        actions.put(5023, MiscApi::feedback);
        actions.put(2017, MiscApi::qrCodes);
        actions.put(5024, MiscApi::share);
    }

    private static Object articles(ActionRequest r) {
        r.doctor();
        int cate = r.integer("cate", 0);
        List<Object> list = new ArrayList<>();
        for (Article a : r.state.articles) {
            if (a.cate == cate) {
                list.add(map("title", a.title, "time_update", a.timeUpdate, "aid", a.aid));
            }
        }
        return map("history", list);
    }

    private static Object article(ActionRequest r) {
        r.doctor();
        String aid = r.text("aid");
        for (Article a : r.state.articles) {
            if (a.aid.equals(aid)) {
                return map("content", a.content);
            }
        }
        throw new Fail("文章不存在");
    }

    /** cate "1" service agreement, "2" praise rules, "3" about KangGo (its score), "4" score rules. */
    private static Object textPage(ActionRequest r) {
        r.doctor();
        String cate = r.text("cate");
        if (!r.state.textPages.containsKey(cate)) {
            throw new Fail("页面不存在");
        }
        return map("uri", r.state.url("/h5/text/" + cate));
    }

    private static Object systemNotices(ActionRequest r) {
        r.doctor();
        List<Object> list = new ArrayList<>();
        for (Notice n : page(ScoreApi.newestFirst(r.state.systemNotices), r.pageIndex())) {
            list.add(map("nid", n.nid, "title", n.title, "subTitle", n.subTitle,
                    "cover", r.state.image("notice-" + n.nid), "timeAdd", n.timeAdd));
        }
        return map("noticeList", list);
    }

    private static Object systemNotice(ActionRequest r) {
        r.doctor();
        String nid = r.text("nid");
        for (Notice n : r.state.systemNotices) {
            if (n.nid.equals(nid)) {
                return map("uri", r.state.url("/h5/notice/" + n.nid));
            }
        }
        throw new Fail("通知不存在");
    }

    private static Object accountNotices(ActionRequest r) {
        DoctorData d = r.doctor();
        List<Object> list = new ArrayList<>();
        for (AccountNotice n : page(ScoreApi.newestFirst(d.notices), r.pageIndex())) {
            list.add(map("nid", n.nid, "content", n.content, "timeAdd", n.timeAdd, "type", n.type));
        }
        return map("dynamicList", list);
    }

    private static Object sendFeedback(ActionRequest r) {
        DoctorData d = r.doctor();
        Feedback f = new Feedback();
        f.content = r.required("content", "请输入反馈内容");
        f.timeAdd = BackendState.now();
        f.replyContent = "";
        d.feedback.add(f);
        r.message = "感谢您的反馈";
        return null;
    }

    /** Oldest first (the app appends a new entry at the end). */
    private static Object feedback(ActionRequest r) {
        DoctorData d = r.doctor();
        List<Object> list = new ArrayList<>();
        for (Feedback f : page(d.feedback, r.pageIndex())) {
            list.add(map("content", f.content, "timeAdd", f.timeAdd, "replyContent", f.replyContent,
                    "replyTime", f.replyTime));
        }
        return map("feedbackList", list);
    }

    private static Object qrCodes(ActionRequest r) {
        DoctorData d = r.doctor();
        return map("doctorCode", r.state.image("qr-doctor-" + d.userId),
                "patiendCode", r.state.image("qr-patient-" + d.userId));
    }

    private static Object share(ActionRequest r) {
        DoctorData d = r.doctor();
        String name = d.name.isEmpty() ? "我" : d.name + "医生";
        return map("APP_SHARE_CONFIG", map("title", "康Go医生", "desc", "医生的患者管理助手，随时随访，在线指导用药",
                        "link", r.state.url("/h5/app")),
                "SHARE_TO_PATIENT", map("title", name + "的康Go主页", "desc",
                        "关注" + name + "，在线咨询、复诊提醒、用药指导", "link", r.state.url("/h5/doctor/" + d.userId)));
    }
}
