package com.melnoro.ttkj.modle;

/**
 * ("index", "3");  表示是第几个卡片 比如下面的例子 就是第三个卡片
 * adnodeid：老师或者课程nodeid
 * adnodetype 节点类型 1，表示课程 4：表示老师
 * 如果卡片是老师即要包含，老师的付席位，付席称，老师简介，老师的头像，其他课程不包含的
 * 不管是老师还是课程，重要信息一般会包含
 * title，nodetype，stucount，licence，classcount，description，iamge，addtime，parentid，price，status，nodeid，referid，summary，
 * 三个字段其他卡片不一定包含的
 * prftitle,预选老师卡片点击后显示老师的付席位，付席称,
 * summary,老师简介,字段复用，盖住课程简介 所以可以节制课程的简介信息
 * adimage 老师头像，使用的是camera，因为我们后台存老师头像的字段跟课程是同一个字段
 */
public class TeacherRecommendModel {
    /**
     * index is a 1-based card position: "3" means the third card.
     */
    public String index;

    public LevelTeacherRecommendModel recommendInfo;
}
