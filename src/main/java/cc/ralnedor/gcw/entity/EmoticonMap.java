/*
 * Maps bracketed text tokens such as "[哈哈]" to image file names. The map is a public static
 * HashMap shared across the class, but only the constructor fills it. Until the first EmoticonMap
 * is created, emoticons is empty and every lookup returns null. Each later construction puts the
 * same keys again, overwriting them with equal values, so the size does not change but the work is
 * repeated.
 */
package cc.ralnedor.gcw.entity;

import java.util.HashMap;

/**
 * Lookups need the exact key text, brackets included: emoticons.get("哈哈") returns null while
 * emoticons.get("[哈哈]") returns "a015.png".
 */
public class EmoticonMap {
    /**
     * Typed HashMap<String,Object> even though every value put here is a String file name, so
     * readers must cast: (String) emoticons.get("[OK]") gives "ok.png". The field is public and
     * non-final, so any code can add, remove or replace entries, or swap out the whole map.
     */
    public static HashMap<String,Object> emoticons = new HashMap<>();
    public EmoticonMap(){
        // Numbered files a001.png to a027.png are assigned in this sequence, with named files such
        // as doge.png mixed in, so a file name cannot be worked out from a key's position.
        emoticons.put("[爱你]","a001.png");
        emoticons.put("[拜拜]","a002.png");
        emoticons.put("[鲜花]","a003.png");
        emoticons.put("[悲伤]","a004.png");
        emoticons.put("[鄙视]","a005.png");
        emoticons.put("[闭嘴]","a006.png");
        emoticons.put("[馋嘴]","a007.png");
        emoticons.put("[吃惊]","a008.png");
        emoticons.put("[打哈欠]","a009.png");
        emoticons.put("[打脸]","a010.png");
        emoticons.put("[顶]","a011.png");
        emoticons.put("[给力]","a012.png");

        emoticons.put("[狗]","doge.png");
        emoticons.put("[肥皂]","feizao.png");

        emoticons.put("[感冒]","a013.png");
        emoticons.put("[鼓掌]","a014.png");
        emoticons.put("[哈哈]","a015.png");
        emoticons.put("[害羞]","a016.png");
        emoticons.put("[汗]","a017.png");
        emoticons.put("[呵呵]","a018.png");
        emoticons.put("[黑线]","a019.png");
        emoticons.put("[哼]","a020.png");
        emoticons.put("[花心]","a021.png");
        emoticons.put("[嘻嘻]","a022.png");
        emoticons.put("[挤眼]","a023.png");
        emoticons.put("[可爱]","a024.png");
        emoticons.put("[可怜]","a025.png");
        emoticons.put("[酷]","a026.png");
        emoticons.put("[困]","a027.png");

        // HashMap does not keep insertion order, so iterating emoticons gives no stable sequence;
        // the grouping of these puts only affects how the source reads.
        emoticons.put("[懒得理你]","lande.png");
        emoticons.put("[泪]","lei.png");
        emoticons.put("[马到成功]","madao.png");
        emoticons.put("[猫]","mao.png");
        emoticons.put("[男孩儿]","nanhaier.png");
        emoticons.put("[怒]","nu.png");
        emoticons.put("[怒骂]","numa.png");
        emoticons.put("[女孩儿]","nvhaier.png");
        emoticons.put("[钱]","qian.png");
        emoticons.put("[亲亲]","qinqin.png");
        emoticons.put("[傻眼]","shayan.png");

        emoticons.put("[生病]","bing.png");
        emoticons.put("[神兽]","shenshou.png");
        emoticons.put("[失望]","shiwang.png");
        emoticons.put("[衰]","shuai.png");
        emoticons.put("[睡觉]","shuijiao.png");
        emoticons.put("[思考]","sikao.png");
        emoticons.put("[太开心]","taikai.png");
        emoticons.put("[偷笑]","touxiao.png");
        emoticons.put("[吐]","tu.png");
        emoticons.put("[兔子]","tuzi.png");
        emoticons.put("[挖鼻屎]","wabishi.png");
        emoticons.put("[委屈]","weiqu.png");
        emoticons.put("[笑哭]","xiaoku.png");
        emoticons.put("[熊猫]","xiong.png");
        emoticons.put("[嘘]","xu.png");
        emoticons.put("[阴险]","yinxian.png");
        emoticons.put("[疑问]","yiwen.png");

        emoticons.put("[右哼哼]","youheng.png");
        emoticons.put("[晕]","yun.png");
        emoticons.put("[炸鸡啤酒]","zhaji.png");
        emoticons.put("[抓狂]","kuang.png");
        emoticons.put("[猪头]","zhutou.png");
        emoticons.put("[最右]","zuiyou.png");
        emoticons.put("[左哼哼]","zuoheng.png");
        emoticons.put("[互粉]","hufen.png");
        emoticons.put("[囧]","jiong.png");
        emoticons.put("[萌]","meng.png");
        emoticons.put("[神马]","shenma.png");
        // Keys are case-sensitive: "[v5]" is lower case and "[OK]" upper case, so "[V5]" or "[ok]"
        // find nothing.
        emoticons.put("[v5]","v5.png");
        emoticons.put("[囍]","xi.png");
        emoticons.put("[织]","zhi.png");
        emoticons.put("[不要]","buyao.png");
        emoticons.put("[棒]","good.png");
        emoticons.put("[来]","lai.png");
        emoticons.put("[OK]","ok.png");
        emoticons.put("[拳头]","quantou.png");
        emoticons.put("[弱]","ruo.png");
        emoticons.put("[握手]","woshou.png");
        emoticons.put("[耶]","ye.png");
        emoticons.put("[赞]","zan.png");
        emoticons.put("[作揖]","zuoyi.png");

        emoticons.put("[伤心]","shangxin.png");
        emoticons.put("[心]","xin.png");
        emoticons.put("[蛋糕]","dangao.png");
        emoticons.put("[飞机]","feiji.png");
        emoticons.put("[干杯]","ganbei.png");
        emoticons.put("[话筒]","huatong.png");
        emoticons.put("[蜡烛]","lazhu.png");
        emoticons.put("[礼物]","liwu.png");
        emoticons.put("[绿丝带]","lvsidai.png");
        emoticons.put("[围脖]","weibo.png");
        emoticons.put("[音乐]","yinyue.png");
        emoticons.put("[照相机]","xiangji.png");
        emoticons.put("[闹钟]","zhong.png");
        emoticons.put("[浮云]","fuyun.png");
        emoticons.put("[沙尘暴]","shabao.png");
        emoticons.put("[太阳]","taiyang.png");
        emoticons.put("[微风]","weifeng.png");
        emoticons.put("[下雨]","xiayu.png");
        emoticons.put("[月亮]","yueliang.png");
    }
}
