// Stand-in for the app's server (not the real one): the small fixed data set it starts with.
// reference(): hospitals (by district of assets/area.json), departments, job titles, the drug
// warehouse, praise products, system notices, feature articles, text pages. doctor(): what every
// new doctor account starts with (patients, groups, quick replies, visit times, my pharmacy,
// praise and score records, account notices, one answered feedback). profile(): the filled-in
// profile of the seeded account 13800000000.
package com.rennotia.kangGo.backend;

import com.rennotia.kangGo.backend.BackendState.Department;
import com.rennotia.kangGo.backend.BackendState.Disease;
import com.rennotia.kangGo.backend.BackendState.Drug;
import com.rennotia.kangGo.backend.BackendState.DrugDept;
import com.rennotia.kangGo.backend.BackendState.Goods;
import com.rennotia.kangGo.backend.BackendState.Hospital;
import com.rennotia.kangGo.backend.DoctorData.Patient;

import java.util.Arrays;
import java.util.Locale;

final class Seed {

    private static final long DAY = 86400;

    private Seed() {
    }

    static void reference(BackendState s) {
        long now = BackendState.now();
        String[][] hospitals = {
                {"北京协和医院", "110101"}, {"北京大学人民医院", "110102"}, {"中日友好医院", "110105"},
                {"北京大学第三医院", "110108"}, {"上海交通大学医学院附属瑞金医院", "310101"},
                {"复旦大学附属中山医院", "310104"}, {"中山大学附属第一医院", "440104"},
                {"广东省人民医院", "440104"}, {"北京大学深圳医院", "440304"},
                {"重庆医科大学附属第一医院", "500103"}, {"重庆市第一人民医院", "500103"},
                {"四川大学华西医院", "510107"}, {"绵阳市中心医院", "510703"}};
        for (String[] h : hospitals) {
            Hospital x = new Hospital();
            x.hid = s.newId();
            x.hname = h[0];
            x.areaId = h[1];
            s.hospitals.add(x);
        }

        String[][] departments = {
                {"内科", "心血管内科", "呼吸内科", "消化内科", "内分泌科"},
                {"外科", "普外科", "骨科", "神经外科"},
                {"妇产科", "妇科", "产科"},
                {"儿科", "小儿内科", "新生儿科"}};
        for (String[] group : departments) {
            Department top = department(s, group[0], "0");
            for (int i = 1; i < group.length; i++) {
                department(s, group[i], top.did);
            }
        }
        s.jobTitles.addAll(Arrays.asList("主任医师", "副主任医师", "主治医师", "住院医师"));

        DrugDept heart = drugDept(s, "心血管内科", "高血压", "冠心病");
        DrugDept endocrine = drugDept(s, "内分泌科", "糖尿病");
        DrugDept lung = drugDept(s, "呼吸内科", "感冒", "慢性支气管炎");
        String hypertension = heart.diseases.get(0).diseaseId;
        String coronary = heart.diseases.get(1).diseaseId;
        String diabetes = endocrine.diseases.get(0).diseaseId;
        String cold = lung.diseases.get(0).diseaseId;
        String bronchitis = lung.diseases.get(1).diseaseId;
        drug(s, "硝苯地平控释片", "拜耳医药保健有限公司", "32.50", "3", "30mg*7片", "高血压、冠心病、慢性稳定型心绞痛", "口服，一次30mg，一日1次", hypertension, coronary);
        drug(s, "苯磺酸氨氯地平片", "辉瑞制药有限公司", "28.80", "3", "5mg*7片", "高血压、冠心病", "口服，一次5mg，一日1次", hypertension);
        drug(s, "缬沙坦胶囊", "北京诺华制药有限公司", "45.00", "5", "80mg*7粒", "轻、中度原发性高血压", "口服，一次80mg，一日1次", hypertension);
        drug(s, "阿司匹林肠溶片", "拜耳医药保健有限公司", "15.50", "2", "100mg*30片", "降低心肌梗死、脑卒中的风险", "口服，一次100mg，一日1次", coronary);
        drug(s, "阿托伐他汀钙片", "辉瑞制药有限公司", "58.00", "6", "20mg*7片", "高胆固醇血症、冠心病", "口服，一次10-20mg，一日1次", coronary);
        drug(s, "盐酸二甲双胍片", "中美上海施贵宝制药有限公司", "23.00", "2", "0.5g*20片", "2型糖尿病", "口服，一次0.5g，一日2-3次，随餐服用", diabetes);
        drug(s, "阿卡波糖片", "拜耳医药保健有限公司", "66.00", "7", "50mg*30片", "2型糖尿病", "口服，一次50mg，一日3次，餐前即刻吞服", diabetes);
        drug(s, "复方氨酚烷胺片", "吉林省吴太感康药业有限公司", "12.00", "1", "12片", "普通感冒及流行性感冒", "口服，一次1片，一日2次", cold);
        drug(s, "盐酸氨溴索口服溶液", "勃林格殷格翰药业有限公司", "36.00", "4", "100ml:0.6g", "痰液黏稠不易咳出", "口服，一次10ml，一日2次", bronchitis);

        goods(s, "医用外科口罩（50只）", "稳健医疗用品股份有限公司", "39.00", 10, 200, "一次性医用外科口罩，三层防护。");
        goods(s, "电子体温计", "欧姆龙（大连）有限公司", "59.00", 20, 50, "腋下测温，约60秒出结果。");
        goods(s, "上臂式电子血压计", "欧姆龙（大连）有限公司", "329.00", 30, 20, "一键测量，带心律不齐提示。");
        goods(s, "双面听诊器", "3M中国有限公司", "890.00", 200, 5, "Littmann 经典双面听诊器。");

        notice(s, now - 30 * DAY, "康Go医生版正式上线", "患者管理、在线随访、用药指导一站完成",
                "康Go医生版正式上线。您可以在这里管理患者、分组随访、发送用药指导，并通过好评和积分获得回报。");
        notice(s, now - 12 * DAY, "关于规范电子处方的通知", "请按说明书填写用法用量",
                "为保障患者用药安全，发送用药指导时请核对药品并按说明书填写用法用量。");
        notice(s, now - 2 * DAY, "春节期间服务安排", "春节期间兑换商品暂停发货",
                "春节期间（除夕至初六）好评兑换的商品暂停发货，节后按下单顺序依次发出。");

        article(s, now - 20 * DAY, "如何添加患者", "患者扫描您的二维码即可与您绑定。在“我的二维码”中可保存或分享您的二维码。");
        article(s, now - 15 * DAY, "如何发送用药指导", "在与患者的聊天中点击“用药指导”，选择我的药房中的药品，填写用法用量后发送给患者。");
        article(s, now - 5 * DAY, "好评与积分", "患者每给您点一个赞，您就获得一个好评，可在“好评兑换”中兑换商品。患者通过您的用药指导购药后，您会获得积分。");

        s.textPages.put("1", new String[]{"康Go服务协议", "欢迎使用康Go医生版。使用本服务即表示您同意遵守本协议。您应保证注册信息真实，妥善保管账号与密码，并对在本平台发布的诊疗建议负责。"});
        s.textPages.put("2", new String[]{"好评规则", "患者在咨询或随访后可为医生点赞，每个赞计一个好评。好评可用于兑换商品，兑换后从可用好评中扣除。"});
        s.textPages.put("3", new String[]{"关于康Go", "积分来自患者通过您的用药指导购买的药品，订单完成后积分变为可提现。"});
        s.textPages.put("4", new String[]{"积分规则", "每种药品的积分见药品列表。订单交易中的积分不可提现；订单完成7天后积分可提现。"});
    }

    private static Department department(BackendState s, String name, String parent) {
        Department d = new Department();
        d.did = s.newId();
        d.dname = name;
        d.parent = parent;
        s.departments.add(d);
        return d;
    }

    private static DrugDept drugDept(BackendState s, String name, String... diseases) {
        DrugDept dept = new DrugDept();
        dept.dname = name;
        for (String n : diseases) {
            Disease d = new Disease();
            d.diseaseId = s.newId();
            d.diseaseName = n;
            dept.diseases.add(d);
        }
        s.drugDepts.add(dept);
        return dept;
    }

    private static void drug(BackendState s, String title, String factory, String price, String brokerage,
                             String spec, String indication, String usage, String... diseaseIds) {
        Drug g = new Drug();
        g.goodsId = s.newId();
        g.title = title;
        g.factory = factory;
        g.price = price;
        g.brokerage = brokerage;
        g.spec = spec;
        g.indication = indication;
        g.drugMsg = usage;
        g.diseaseIds.addAll(Arrays.asList(diseaseIds));
        s.drugs.add(g);
    }

    private static void goods(BackendState s, String title, String factory, String price, int praise, int store,
                              String description) {
        Goods g = new Goods();
        g.pid = s.newId();
        g.title = title;
        g.factory = factory;
        g.price = price;
        g.praiseNum = praise;
        g.storeNum = store;
        g.description = description;
        s.goods.add(g);
    }

    private static void notice(BackendState s, long time, String title, String subTitle, String content) {
        BackendState.Notice n = new BackendState.Notice();
        n.nid = s.newId();
        n.title = title;
        n.subTitle = subTitle;
        n.content = content;
        n.timeAdd = time;
        s.systemNotices.add(n);
    }

    private static void article(BackendState s, long time, String title, String content) {
        BackendState.Article a = new BackendState.Article();
        a.aid = s.newId();
        a.cate = 2;
        a.title = title;
        a.content = content;
        a.timeUpdate = time;
        s.articles.add(a);
    }

    static void doctor(BackendState s, DoctorData d) {
        long now = BackendState.now();
        d.visitTime.addAll(Arrays.asList("100", "010", "000", "110", "001", "000", "000"));

        // Ages stay under 55: a birth time before 1970 is negative, and the app shows 20 for age <= 0.
        Patient an = patient(s, d, "安然", "1", 28, now - 60 * DAY, "未婚", "178cm", "70kg", "无", "无", "无", "无", "不吸烟", "偶尔饮酒");
        Patient bai = patient(s, d, "白雪", "0", 35, now - 45 * DAY, "已婚", "162cm", "52kg", "无", "慢性胃炎", "无", "无", "不吸烟", "不饮酒");
        Patient chen = patient(s, d, "陈刚", "1", 52, now - 30 * DAY, "已婚", "170cm", "80kg", "磺胺类药物过敏", "2型糖尿病3年", "母亲糖尿病", "无", "吸烟", "饮酒");
        Patient li = patient(s, d, "李娜", "0", 46, now - 20 * DAY, "已婚", "158cm", "60kg", "青霉素过敏", "高血压5年", "父亲高血压", "无", "不吸烟", "不饮酒");
        Patient wang = patient(s, d, "王芳", "0", 48, now - 10 * DAY, "丧偶", "155cm", "58kg", "无", "冠心病", "无", "无", "不吸烟", "不饮酒");
        Patient zhang = patient(s, d, "张伟", "1", 50, now - 2 * 3600, "已婚", "175cm", "76kg", "无", "高血压2年", "无", "无", "吸烟", "偶尔饮酒");
        zhang.isNew = true;

        DoctorData.CaseFile c = new DoctorData.CaseFile();
        c.mid = s.newId();
        c.visitingTime = now - 40 * DAY;
        c.hospital = "北京协和医院";
        c.department = "心血管内科";
        c.doctorName = "刘主任";
        c.illnessDescription = "头晕、头痛两周，血压160/100mmHg，诊断为原发性高血压2级。";
        c.prescriptions.add(s.image("case-" + c.mid + "-prescription"));
        c.inspection.add(s.image("case-" + c.mid + "-inspection-1"));
        c.inspection.add(s.image("case-" + c.mid + "-inspection-2"));
        c.doctorAdvice.add(s.image("case-" + c.mid + "-advice"));
        li.caseFiles.add(c);
        DoctorData.Record rec = new DoctorData.Record();
        rec.content = "复诊：血压145/92mmHg，继续服用硝苯地平控释片，低盐饮食，两周后复查。";
        rec.timeAdd = now - 7 * DAY;
        rec.images.add(s.image("record-" + li.patientId + "-1"));
        li.records.add(rec);

        group(s, d, "高血压", li, wang, zhang);
        group(s, d, "糖尿病随访", chen);

        quickReply(s, d, "您好，我是您的主治医生，请问有什么可以帮您？");
        quickReply(s, d, "请按时服药，注意休息，如有不适请及时就诊。");

        d.pharmacy.add(s.drugs.get(0).goodsId);
        d.pharmacy.add(s.drugs.get(3).goodsId);
        d.pharmacy.add(s.drugs.get(5).goodsId);

        praise(d, an, 5, now - 40 * DAY);
        praise(d, bai, 8, now - 25 * DAY);
        praise(d, li, 12, now - 6 * DAY);
        praise(d, wang, 15, now - 3 * DAY);

        score(s, d, li, "可提现", now - 35 * DAY, s.drugs.get(0), 10);
        score(s, d, chen, "可提现", now - 20 * DAY, s.drugs.get(5), 25);
        DoctorData.ScoreRecord drawn = new DoctorData.ScoreRecord();
        drawn.iid = s.newId();
        drawn.remark = "积分提现";
        drawn.timeAdd = now - 15 * DAY;
        drawn.type = "2";
        drawn.num = 40;
        drawn.status = "已提现";
        drawn.patientName = "";
        drawn.category = "提现";
        drawn.origin = "积分账户";
        drawn.orderPrice = "40.00";
        d.scoreRecords.add(drawn);
        score(s, d, wang, "交易中", now - DAY, s.drugs.get(3), 10);

        accountNotice(s, d, "患者王芳为您点了15个赞", "1", now - 3 * DAY);
        accountNotice(s, d, "患者王芳通过您的用药指导购药，积分+20（交易中）", "2", now - DAY);

        DoctorData.Feedback f = new DoctorData.Feedback();
        f.content = "希望可以按日期查看患者的病历。";
        f.timeAdd = now - 9 * DAY;
        f.replyContent = "感谢您的建议，我们会在后续版本中考虑。";
        f.replyTime = now - 8 * DAY;
        d.feedback.add(f);
    }

    static void profile(BackendState s, DoctorData d) {
        d.name = "王明";
        d.sex = "1";
        d.headUrl = s.image("avatar-doctor-" + d.userId);
        Hospital h = s.hospitals.get(0);
        d.hospital = h.hid;
        d.hospitalName = h.hname;
        Department dep = s.departments.get(1);
        d.department = dep.did;
        d.departmentName = dep.dname;
        d.proTitle = "主治医师";
        d.skilled = "高血压、冠心病、心律失常的诊断与治疗";
        d.experience = "从事心血管内科临床工作十余年。";
        d.certified = s.image("certified-" + d.userId);
        d.workCard = s.image("workcard-" + d.userId);
        d.isIdentify = "2";
    }

    private static Patient patient(BackendState s, DoctorData d, String name, String sex, int age, long bound,
                                   String... basic) {
        Patient p = new Patient();
        p.patientId = s.newId();
        p.userName = name;
        p.sex = sex;
        p.birth = BackendState.now() - (age * 365L + 100) * DAY;
        p.headUrl = s.image("avatar-patient-" + p.patientId);
        p.timeAdd = bound;
        p.marriage = basic[0];
        p.height = basic[1];
        p.weight = basic[2];
        p.drugAllergy = basic[3];
        p.caseHistory = basic[4];
        p.geneticHistory = basic[5];
        p.heredopathia = basic[6];
        p.smoke = basic[7];
        p.drink = basic[8];
        d.patients.add(p);
        return p;
    }

    private static void group(BackendState s, DoctorData d, String name, Patient... members) {
        DoctorData.Group g = new DoctorData.Group();
        g.groupId = s.newId();
        g.groupName = name;
        for (Patient p : members) {
            g.patientIds.add(p.patientId);
        }
        d.groups.add(g);
    }

    private static void quickReply(BackendState s, DoctorData d, String content) {
        DoctorData.QuickReply q = new DoctorData.QuickReply();
        q.qid = s.newId();
        q.content = content;
        d.quickReplies.add(q);
    }

    private static void praise(DoctorData d, Patient p, int num, long time) {
        DoctorData.PraiseRecord r = new DoctorData.PraiseRecord();
        r.patientName = p.userName;
        r.praiseNum = num;
        r.foreignKey = "";
        r.timeAdd = time;
        r.type = "1";
        r.remark = "患者点赞";
        d.praiseRecords.add(r);
    }

    /** An order of boxes of drug by the patient, earning the drug's brokerage per box. */
    private static void score(BackendState s, DoctorData d, Patient p, String status, long time, Drug drug,
                              int boxes) {
        int num = Integer.parseInt(drug.brokerage) * boxes;
        DoctorData.ScoreRecord r = new DoctorData.ScoreRecord();
        r.iid = s.newId();
        r.remark = "患者" + p.userName + "购药";
        r.timeAdd = time;
        r.type = "1";
        r.num = num;
        r.status = status;
        r.patientName = p.userName;
        r.category = "处方购药";
        r.origin = "用药指导";
        r.orderPrice = String.format(Locale.ROOT, "%.2f", Double.parseDouble(drug.price) * boxes);
        DoctorData.OrderGoods g = new DoctorData.OrderGoods();
        g.goodsName = drug.title;
        g.goodNum = String.valueOf(boxes);
        g.factoryName = drug.factory;
        g.goodsPrice = drug.price;
        g.integra = String.valueOf(num);
        r.goods.add(g);
        d.scoreRecords.add(r);
    }

    private static void accountNotice(BackendState s, DoctorData d, String content, String type, long time) {
        DoctorData.AccountNotice n = new DoctorData.AccountNotice();
        n.nid = s.newId();
        n.content = content;
        n.type = type;
        n.timeAdd = time;
        d.notices.add(n);
    }
}
