#!/usr/bin/env python3
"""Writes src/main/assets/databases/huangli.zip, the almanac database that util/AlmanacDatabaseManager.kt reads.

What follows from the calendar is computed here the way util/LunarCalendarFestivalUtils computes it (solar month
"code" 1-12 from 立春, day stem-branch): DateIndex for 2024-2030 (jx = 建除 1-12 from the month and day branches,
gz = day stem-branch 1-60 from 甲子), and per code and day stem-branch the 建除, 值神, 冲煞, 纳音, 彭祖百忌, 胎神,
喜神 / 财神 directions and the twelve double-hours (stem-branch, 黄道 吉 / 黑道 凶). 宜/忌 are the 建除 days' rules.
Texts that can't be had (吉神/凶神 lists, explanations, the signs' texts) are the placeholder 暂无."""
import datetime, math, os, sqlite3, tempfile, zipfile

GAN, ZHI = "甲乙丙丁戊己庚辛壬癸", "子丑寅卯辰巳午未申酉戌亥"
ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪"
NONE = "暂无"
JIANCHU = "建除满平定执破危成收开闭"
YIJI = [("出行 上任 祈福", "动土 开仓"), ("除服 疗病 扫舍", "嫁娶 出行"), ("祭祀 祈福 开市", "栽种 上任"),
        ("修造 平治道涂", "嫁娶 开渠"), ("冠带 嫁娶 纳畜", "词讼 出行"), ("捕捉 纳财", "移徙 出行"),
        ("破屋 求医", "嫁娶 开市 出行"), ("安床 祭祀", "登山 乘船"), ("嫁娶 开市 入学", "词讼"),
        ("纳财 纳畜 收割", "安葬 出行"), ("开市 入学 嫁娶", "安葬 动土"), ("安葬 补垣", "开市 出行")]
ZHISHEN = ["青龙", "明堂", "天刑", "朱雀", "金匮", "天德", "白虎", "玉堂", "天牢", "玄武", "司命", "勾陈"]
HUANGDAO = {"青龙", "明堂", "金匮", "天德", "玉堂", "司命"}
NAYIN = "海中金 炉中火 大林木 路旁土 剑锋金 山头火 涧下水 城头土 白蜡金 杨柳木 泉中水 屋上土 霹雳火 松柏木 长流水 " \
        "沙中金 山下火 平地木 壁上土 金箔金 覆灯火 天河水 大驿土 钗钏金 桑柘木 大溪水 沙中土 天上火 石榴木 大海水".split()
PENG_GAN = "甲不开仓财物耗散 乙不栽植千株不长 丙不修灶必见灾殃 丁不剃头头必生疮 戊不受田田主不祥 " \
           "己不破券二比并亡 庚不经络织机虚张 辛不合酱主人不尝 壬不泱水更难提防 癸不词讼理弱敌强".split()
PENG_ZHI = "子不问卜自惹祸殃 丑不冠带主不还乡 寅不祭祀神鬼不尝 卯不穿井水泉不香 辰不哭泣必主重丧 巳不远行财物伏藏 " \
           "午不苫盖屋主更张 未不服药毒气入肠 申不安床鬼祟入房 酉不会客醉坐颠狂 戌不吃犬作怪上床 亥不嫁娶不利新郎".split()
SHA = "南东北西"  # 申子辰 south, 巳酉丑 east, 寅午戌 north, 亥卯未 west
XISHEN = ["东北", "西北", "西南", "正南", "东南"]  # by stem mod 5
CAISHEN = ["东北", "东北", "西南", "西南", "正北", "正北", "正东", "正东", "正南", "正南"]
# 胎神: the stem's place, the branch's place, then where (runs of days through the sixty).
TAI_GAN, TAI_ZHI = ["门", "碓磨", "厨灶", "仓库", "房床"], ["碓", "厕", "炉", "门", "栖", "床"]
TAI_WHERE = [(2, "外东南"), (5, "外正南"), (7, "外西南"), (4, "外正西"), (6, "外西北"), (5, "外正北"), (5, "房内北"),
             (2, "房内中"), (4, "房内南"), (5, "房内东"), (6, "外东北"), (5, "外正东"), (4, "外东南")]
GROUPS = [("婚姻", "嫁娶 冠带 安床"), ("生活", "出行 移徙 求医 疗病 入学 扫舍"), ("工商", "开市 纳财 开仓 上任"),
          ("建筑", "动土 修造 补垣 开渠"), ("祭祀", "祭祀 祈福 安葬 除服"), ("农事", "栽种 纳畜 收割 捕捉")]


def sun_longitude(day):
    t = (day + 2440587.5 - 8 / 24.0 - 2451545.0) / 36525
    l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t
    m = math.radians(357.52911 + 35999.05029 * t - 0.0001537 * t * t)
    c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * math.sin(m) \
        + (0.019993 - 0.000101 * t) * math.sin(2 * m) + 0.000289 * math.sin(3 * m)
    omega = math.radians(125.04 - 1934.136 * t)
    lam = l0 + c - 0.00569 - 0.00478 * math.sin(omega)
    return lam - 360 * math.floor(lam / 360)


def solar_month(day):
    return (math.floor(sun_longitude(day + 1)) - 315) % 360 // 30 + 1


def gz_index(day):
    return (day + 25567 + 10) % 60


def gz(i):
    return GAN[i % 10] + ZHI[i % 12]


def jianchu(code, branch):
    return (branch - (code + 1)) % 12


def zhishen(month_branch, branch):
    return ZHISHEN[(branch - 2 * (month_branch - 2)) % 12]


def chong(i):
    b = (i % 12 + 6) % 12
    return "冲" + ANIMALS[b], "(" + GAN[(i % 10 + 4) % 10] + ZHI[b] + ")", "煞" + SHA[i % 12 % 4]


def fetus(i):
    where, n = None, i
    for count, w in TAI_WHERE:
        if n < count:
            where = w
            break
        n -= count
    place = TAI_GAN[i % 10 % 5] + TAI_ZHI[i % 12 % 6]
    place = {"门门": "大门", "门栖": "门鸡栖", "房床床": "房床"}.get(place, place)
    return ("占" + place if len(place) == 2 else place) + where


def build(path):
    db = sqlite3.connect(path)
    db.executescript("""
    create table android_metadata (locale text);
    insert into android_metadata values ('zh_CN');
    create table DateIndex (_Date text primary key, jx integer, gz integer);
    create table Yi_ji_Data_Perday (jx integer, gz integer, yi text, ji text);
    create table Base_Data_Perday (code integer, dayGz text, fetus text, favonian text, terrible text, wuxing text,
        pengzutian text, pengzudi text, chongsha text, fushen text, xishen text, caishen text, yanggui text,
        yingui text, zhishen text, jianchu text, chongshadetail text);
    create table explain (ancient text, prose text);
    create table GroupClass (_id integer primary key, pid integer, name text);
    create table Temp_Yi_Ji (jx integer, gz integer);
    create table baseinfo_qian (qiannumber integer, image text, name text, shiwen text, xiongji text, gongwei text,
        shiyi text, jieyue text, jingsui text, zhengtijieshi text, diangu text);
    create table detailexplain_qian (qiannumber integer, zuoshi text, aiqing text, gongzuo text, kaoshi text,
        touzi text, jingshang text, fangchan text, zhibing text, zhuanhuan text, qiuzi text, guansi text,
        xunren text, yuanxing text);
    """)
    cols = ", ".join("yi%d text, ji%d text" % (h, h) for h in range(1, 13))
    db.execute("create table Shichen (_Date text, %s, shichen text, shichenxiongji text, fushen text, xishen text, "
               "caishen text, yanggui text, yingui text, timespan text, chongsha text)" % cols)
    epoch = datetime.date(1970, 1, 1)
    d = datetime.date(2024, 1, 1)
    while d <= datetime.date(2030, 12, 31):
        day = (d - epoch).days
        i = gz_index(day)
        db.execute("insert into DateIndex values (?,?,?)", (d.isoformat(), jianchu(solar_month(day), i % 12) + 1, i + 1))
        d += datetime.timedelta(days=1)
    terms = set()
    for j in range(12):
        for i in range(60):
            db.execute("insert into Yi_ji_Data_Perday values (?,?,?,?)", (j + 1, i + 1) + YIJI[j])
    for code in range(1, 13):
        for i in range(60):
            c, pair, sha = chong(i)
            s = i % 10
            row = (code, gz(i), fetus(i), NONE, NONE, NAYIN[i // 2], PENG_GAN[s], PENG_ZHI[i % 12], c + sha, NONE,
                   XISHEN[s % 5], CAISHEN[s], NONE, NONE, zhishen((code + 1) % 12, i % 12),
                   JIANCHU[jianchu(code, i % 12)], c + pair + sha)
            db.execute("insert into Base_Data_Perday values (%s)" % ",".join("?" * 17), row)
    for i in range(60):
        hours, luck, xi, cai, span, ch = [], [], [], [], [], []
        for h in range(12):
            hi = (i % 10 % 5 * 12 + h) % 60  # 五鼠遁: the 子 hour of a 甲 or 己 day is 甲子
            hours.append(gz(hi))
            luck.append("吉" if zhishen(i % 12, h) in HUANGDAO else "凶")
            xi.append(XISHEN[hi % 10 % 5])
            cai.append(CAISHEN[hi % 10])
            span.append("%02d:00-%02d:59" % ((h * 2 + 23) % 24, h * 2))
            c, _, sha = chong(hi)
            ch.append(c + sha)
        row = [gz(i)] + [NONE] * 24 + [",".join(hours), ",".join(luck), ",".join([NONE] * 12), ",".join(xi),
                                       ",".join(cai), ",".join([NONE] * 12), ",".join([NONE] * 12), ",".join(span),
                                       ",".join(ch)]
        db.execute("insert into Shichen values (%s)" % ",".join("?" * len(row)), row)
    for yi, ji in YIJI:
        terms.update(yi.split() + ji.split())
    terms.update(JIANCHU, ZHISHEN, NAYIN)
    for t in sorted(terms):
        db.execute("insert into explain values (?,?)", (t, NONE))
    n = 0
    for g, (name, items) in enumerate(GROUPS):
        n += 1
        db.execute("insert into GroupClass values (?,?,?)", (n, 0, name))
    for g, (name, items) in enumerate(GROUPS):
        for item in items.split():
            n += 1
            db.execute("insert into GroupClass values (?,?,?)", (n, g + 1, item))
    for q in range(1, 101):
        # the sign's verse is read as four lines
        db.execute("insert into baseinfo_qian values (?,?,?,?,?,?,?,?,?,?,?)", (q, "", NONE, NONE + "\n\n\n") + (NONE,) * 7)
        db.execute("insert into detailexplain_qian values (%s)" % ",".join("?" * 14), (q,) + (NONE,) * 13)
    db.commit()
    db.close()


if __name__ == "__main__":
    base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
    out = os.path.join(base, "src", "main", "assets", "databases", "huangli.zip")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with tempfile.TemporaryDirectory() as tmp:
        path = os.path.join(tmp, "huangli.db")
        build(path)
        with zipfile.ZipFile(out, "w", zipfile.ZIP_DEFLATED) as z:
            z.write(path, "huangli.db")
    print(out, os.path.getsize(out))
