/*
 * Binds :a and :b, parses, and prints the SQL with ? markers, the argument list and the SQL with
 * values inlined, then a nested map and list literal built from bracket tokens.
 */
import com.my.tools.java.collection.CollectionUtils;
import com.my.tools.java.sql.SqlAppender;

/**
 * Runs after the build with: java -cp target/classes examples/Example.java
 */
public class Example {
	public static void main(String[] args) {
		SqlAppender sa = new SqlAppender("select * from t where a=:a and b=:b");
		sa.bind("a", 1);
		sa.bind("b", "x");
		sa.parse();
		System.out.println(sa.getSql());
		System.out.println(sa.getArgList());
		System.out.println(sa.getPlainSql());
		System.out.println(CollectionUtils.fastCreateCO("{", "a", 1, "b", "[", 1, 2, "]", "}"));
	}
}
