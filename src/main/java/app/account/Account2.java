package app.account;

/** The stored account row's type, which ArticleState implements. */
public interface Account2 {
}
