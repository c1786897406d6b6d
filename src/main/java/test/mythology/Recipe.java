package test.mythology;

//Строка списка сказаний
public class Recipe {

    String img;
    String name;
    int flag; //0 - не прочитано, 1 - прочитано, Other.IDD_LIKES - в избранном
    int readTime;

    public Recipe(String img, String name, int flag)
    {
        this.img = img;
        this.name = name;
        this.flag = flag;
    }

    public Recipe(String img, String name, int flag, int readTime)
    {
        this(img, name, flag);
        this.readTime = readTime;
    }
}
