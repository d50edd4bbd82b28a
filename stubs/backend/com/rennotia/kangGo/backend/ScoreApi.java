// Stand-in for the app's server (not the real one): praise (赞) and score (积分). Praise totals
// (4001), praise records (4002), exchange detail (4003), products (4004), exchange (4005),
// logistics page (2024); score ledger (4006), entry detail (4007), score totals (4008).
package com.rennotia.kangGo.backend;

import static com.rennotia.kangGo.backend.BackendServer.map;
import static com.rennotia.kangGo.backend.BackendServer.page;

import com.rennotia.kangGo.backend.ActionRequest.Fail;
import com.rennotia.kangGo.backend.BackendState.Goods;
import com.rennotia.kangGo.backend.DoctorData.Exchange;
import com.rennotia.kangGo.backend.DoctorData.OrderGoods;
import com.rennotia.kangGo.backend.DoctorData.PraiseRecord;
import com.rennotia.kangGo.backend.DoctorData.ScoreRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class ScoreApi {

    private ScoreApi() {
    }

    static void register(Map<Integer, BackendServer.Action> actions) {
        actions.put(4001, ScoreApi::praise);
        actions.put(4002, ScoreApi::praiseRecords);
        actions.put(4003, ScoreApi::exchangeDetail);
        actions.put(4004, ScoreApi::products);
        actions.put(4005, ScoreApi::exchange);
        actions.put(4006, ScoreApi::scoreRecords);
        actions.put(4007, ScoreApi::scoreDetail);
        actions.put(4008, ScoreApi::score);
        actions.put(2024, ScoreApi::logistics);
    }

    static <T> List<T> newestFirst(List<T> list) {
        List<T> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }

    private static Object praise(ActionRequest r) {
        DoctorData d = r.doctor();
        return map("praiseNum", String.valueOf(d.praiseBalance()),
                "praiseHistory", String.valueOf(d.praiseEarned()));
    }

    private static Object praiseRecords(ActionRequest r) {
        DoctorData d = r.doctor();
        List<Object> list = new ArrayList<>();
        for (PraiseRecord p : page(newestFirst(d.praiseRecords), r.pageIndex())) {
            list.add(map("patientName", p.patientName, "praiseNum", String.valueOf(p.praiseNum),
                    "foreignKey", p.foreignKey, "timeAdd", p.timeAdd, "type", p.type, "remark", p.remark));
        }
        return map("praiseList", list);
    }

    private static Object products(ActionRequest r) {
        r.doctor();
        List<Object> list = new ArrayList<>();
        for (Goods g : page(r.state.goods, r.pageIndex())) {
            list.add(map("pid", g.pid, "title", g.title, "factory", g.factory, "price", g.price,
                    "praiseNum", String.valueOf(g.praiseNum), "goods_pic", r.state.image("goods-" + g.pid),
                    "exchangeNum", String.valueOf(g.exchangeNum), "storeNum", String.valueOf(g.storeNum)));
        }
        return map("productList", list);
    }

    /** Pays the product's praise price from the balance, ships it to the address sent. */
    private static Object exchange(ActionRequest r) {
        DoctorData d = r.doctor();
        Goods g = r.state.goods(r.text("goodsId"));
        if (g == null) {
            throw new Fail("商品不存在");
        }
        Exchange e = new Exchange();
        e.doctorName = r.required("doctorName", "请填写收货人");
        e.doctorPhone = r.required("doctorPhone", "请填写联系电话");
        e.doctorAddress = r.required("doctorAddress", "请填写收货地址");
        if (g.storeNum <= 0) {
            throw new Fail("商品库存不足");
        }
        if (d.praiseBalance() < g.praiseNum) {
            throw new Fail("好评数不足");
        }
        e.hid = r.state.newId();
        e.goodsId = g.pid;
        e.goodsTitle = g.title;
        e.goodsPrice = g.price;
        e.factoryName = g.factory;
        e.goodsPic = r.state.image("goods-" + g.pid);
        e.praiseNum = g.praiseNum;
        e.timeAdd = BackendState.now();
        d.exchanges.add(e);
        g.storeNum--;
        g.exchangeNum++;
        PraiseRecord p = new PraiseRecord();
        p.patientName = "";
        p.praiseNum = g.praiseNum;
        p.foreignKey = e.hid;
        p.timeAdd = e.timeAdd;
        p.type = "2";
        p.remark = "兑换" + g.title;
        d.praiseRecords.add(p);
        DoctorData.AccountNotice n = new DoctorData.AccountNotice();
        n.nid = r.state.newId();
        n.content = "您已使用" + g.praiseNum + "个赞兑换" + g.title + "，我们将尽快为您发货";
        n.timeAdd = e.timeAdd;
        n.type = "1";
        d.notices.add(n);
        r.message = "兑换成功";
        return null;
    }

    private static Exchange findExchange(ActionRequest r, DoctorData d) {
        String hid = r.text("hid");
        for (Exchange e : d.exchanges) {
            if (e.hid.equals(hid)) {
                return e;
            }
        }
        throw new Fail("兑换记录不存在");
    }

    /** The address as the app shows it: the "province|city|area|address" it sent, spaced. */
    private static Object exchangeDetail(ActionRequest r) {
        Exchange e = findExchange(r, r.doctor());
        return map("goodsId", e.goodsId, "timeAdd", e.timeAdd, "goodsPrice", e.goodsPrice,
                "doctorName", e.doctorName, "doctorPhone", e.doctorPhone, "goodsPic", e.goodsPic,
                "factoryName", e.factoryName, "praiseNum", String.valueOf(e.praiseNum),
                "goodsTitle", e.goodsTitle, "doctorAddress", e.doctorAddress.replace("|", " "));
    }

    private static Object logistics(ActionRequest r) {
        Exchange e = findExchange(r, r.doctor());
        return map("uri", r.state.url("/h5/logistics/" + e.hid));
    }

    private static Object scoreRecords(ActionRequest r) {
        DoctorData d = r.doctor();
        List<Object> list = new ArrayList<>();
        for (ScoreRecord s : page(newestFirst(d.scoreRecords), r.pageIndex())) {
            list.add(map("iid", s.iid, "remark", s.remark, "timeAdd", s.timeAdd, "type", s.type,
                    "num", String.valueOf(s.num), "status", s.status));
        }
        return map("integralList", list);
    }

    private static Object scoreDetail(ActionRequest r) {
        DoctorData d = r.doctor();
        String iid = r.text("iid");
        for (ScoreRecord s : d.scoreRecords) {
            if (s.iid.equals(iid)) {
                List<Object> goods = new ArrayList<>();
                for (OrderGoods g : s.goods) {
                    goods.add(map("goodsName", g.goodsName, "goodNum", g.goodNum,
                            "factoryName", g.factoryName, "goodsPrice", g.goodsPrice, "integra", g.integra));
                }
                return map("patientName", s.patientName, "category", s.category, "origin", s.origin,
                        "timeAdd", s.timeAdd, "orderPrice", s.orderPrice, "goodsList", goods);
            }
        }
        throw new Fail("积分记录不存在");
    }

    private static Object score(ActionRequest r) {
        DoctorData d = r.doctor();
        return map("available", String.valueOf(d.scoreAvailable()),
                "history", String.valueOf(d.scoreEarned()));
    }
}
